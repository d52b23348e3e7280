/*
 * Stand-in for the JS-bridge engine's call context (the engine is a host program that can't be had here):
 * the parameters of one JS call, from the JSON that the call passes, and its callback, which hands the
 * answer on to whoever made the call.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

    /** The JS callback function(ret, err): err is null for a success. */
    public interface Callback {
        void answer(JSONObject ret, JSONObject err);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(String params, Callback callback) throws JSONException {
        mParams = new JSONObject(params);
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    /**
     * This stub ignores delete; in the engine, true drops the page's callback after this answer.
     */
    public void success(JSONObject ret, boolean delete) {
        mCallback.answer(ret, null);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        mCallback.answer(ret, err);
    }
}
