/*
 * Receives WeChat Open SDK callbacks and passes each response on inside this app as a broadcast,
 * then closes. Both onCreate and onNewIntent hand the incoming intent to the IWXAPI, which calls
 * onReq or onResp. onResp copies errCode, type, msg and, for auth responses, the auth code into an
 * intent, sends it only to this package, logs the outcome and finishes.
 */
package com.zalvelor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = Util.getAppId(getApplicationContext());
        // api must be created here before onNewIntent can use it.
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are accepted but ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);

        // 如果是登录等URL回调
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // This cast relies on the type check above, which marks the response as a
            // SendAuth.Resp.
            String code = ((SendAuth.Resp) resp).code;
            intent.putExtra("code", code);
        }

        // Receivers must listen for the package name followed by ".weixinshare", and setPackage
        // keeps delivery within this app.
        intent.setAction(getPackageName()+".weixinshare");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        // The activity closes after every response, whatever the error code.
        finish();
    }

}
