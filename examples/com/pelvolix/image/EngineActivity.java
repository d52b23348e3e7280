/*
 * Example of the JS-bridge engine's part (the engine is a host program that can't be had here): the activity
 * that a page runs in, with its UZWebView and the image module it loads. It makes the page's JS calls, each
 * with a UZModuleContext built from the call's JSON parameters, hands the results of the activities that the
 * module starts back to the module, and prints what the calls answer.
 */
package com.pelvolix.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts the module in the way the engine would, so a test or example calls it only through call
 * and onActivityResult, after the activity is set up.
 */
public class EngineActivity extends Activity {

    /**
     * Every success answer, in the order the callbacks fired; the example and the tests read
     * imgPath from these by index.
     */
    public final List<JSONObject> successes = new ArrayList<>();
    /**
     * Every error answer, in callback order; an error's ret is not kept.
     */
    public final List<JSONObject> errors = new ArrayList<>();
    /**
     * Made in onCreate, so call and onActivityResult need a created activity.
     */
    private ImageCropModule mModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UZWebView webView = new UZWebView(this);
        setContentView(webView);
        mModule = new ImageCropModule(webView);
    }

    /** The page's call module.method(params, function(ret, err) {...}). */
    public void call(final String method, String params) throws Exception {
        // The callback sorts by err alone: a null err is a success answered by ret, anything else
        // is an error answered by err.
        UZModuleContext moduleContext = new UZModuleContext(params, (ret, err) -> {
            JSONObject answer = err == null ? ret : err;
            // JSONObject.toString writes each slash as \/, so the replace prints paths as they are
            // written.
            System.out.println(method + (err == null ? " success: " : " error: ") + answer.toString().replace("\\/", "/"));
            (err == null ? successes : errors).add(answer);
        });
        // Reflection finds the public jsmethod_ method that takes one UZModuleContext, e.g.
        // "getPhoto" calls jsmethod_getPhoto; an unknown name throws NoSuchMethodException, and a
        // throw inside the method arrives wrapped in InvocationTargetException.
        mModule.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(mModule, moduleContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of the gallery, camera and crop screen reach the module only through here,
        // whatever their request code; super is not called.
        mModule.onActivityResult(requestCode, resultCode, data);
    }
}
