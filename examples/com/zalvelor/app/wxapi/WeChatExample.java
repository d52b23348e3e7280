/*
 * The start of the WeChat answer's example, run under Robolectric (see README). It does WeChat's part (WeChat is
 * an app that can't be had here): it makes the response intent with the WeChat OpenSDK's own classes, as WeChat
 * sends it, starts WXEntryActivity with it, and prints the broadcast that the app receives. A login answer with
 * -Dcode, or a share answer with -DerrCode (0 sent, -2 cancelled, -4 denied).
 */
package com.zalvelor.app.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatExample {

    @Test
    public void run() {
        String code = System.getProperty("code");
        // Without -Dcode the answer is a share's, with it a login's, which alone carries a code.
        BaseResp resp = code == null ? new SendMessageToWX.Resp() : new SendAuth.Resp();
        if (code != null) {
            ((SendAuth.Resp) resp).code = code;
        }
        // Defaults to ERR_OK; Integer.getInteger also gives the default for a value that isn't an
        // integer.
        resp.errCode = Integer.getInteger("errCode", BaseResp.ErrCode.ERR_OK);
        List<Intent> received = new ArrayList<>();
        // answer returns with the main looper idle, so received already holds every broadcast.
        System.out.println("WXEntryActivity " + (answer(resp, received).isFinishing() ? "finished" : "still open"));
        for (Intent broadcast : received) {
            System.out.println("broadcast " + broadcast.getAction());
            // Prints each extra of the broadcast under its key.
            for (String key : broadcast.getExtras().keySet()) {
                System.out.println("  " + key + " = " + broadcast.getExtras().get(key));
            }
        }
    }

    /** WeChat answers the app with resp; the broadcasts that the app receives go to received. */
    public static WXEntryActivity answer(BaseResp resp, final List<Intent> received) {
        Application app = RuntimeEnvironment.getApplication();
        // Listens for the package name plus ".weixinshare", the action the app's answer broadcast
        // uses; a new receiver is registered on each call.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(app.getPackageName() + ".weixinshare"));

        Bundle bundle = new Bundle();
        // toBundle writes the response's fields under the SDK's own keys, as WeChat does.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // Built with the app id that Util reads from the manifest meta-data.
        args.content = "weixin://sendresp?appid=" + Util.getAppId(app);
        // send starts the activity named by targetPkgName and targetClassName; under Robolectric
        // the start is only recorded, and its intent is taken back next.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Added to the recorded intent after send and before the activity is built, so
        // WXEntryActivity finds it with the SDK's extras.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        // setup runs the activity through create, start and resume with WeChat's intent.
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // Registered receivers get their broadcasts on the main looper, so running it here
        // delivers them before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
