/*
 * Sends WeChat's answers through WeChatExample.answer and checks the one broadcast that follows:
 * errCode, the SDK's command type for a login or a share, msg from errStr, and a code only for a
 * login. A login answer must also leave the activity finishing.
 */
package com.zalvelor.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat's answers as the example sends them, through the OpenSDK's own handleIntent. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void loginAnswerBroadcastsItsCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Fixed code and errStr, so the broadcast's code and msg extras can be matched to them.
        resp.code = "login-code";
        resp.errStr = "ok";
        List<Intent> received = new ArrayList<>();

        assertTrue(WeChatExample.answer(resp, received).isFinishing());
        assertEquals(1, received.size());
        Intent broadcast = received.get(0);
        // -100 is no errCode or type the test expects, so a missing extra fails here instead of
        // passing as 0, which ERR_OK also is.
        assertEquals(BaseResp.ErrCode.ERR_OK, broadcast.getIntExtra("errCode", -100));
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, broadcast.getIntExtra("type", -100));
        assertEquals("ok", broadcast.getStringExtra("msg"));
        assertEquals("login-code", broadcast.getStringExtra("code"));
    }

    @Test
    public void cancelledShareBroadcastsNoCode() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The code the share answer carries when the user cancels.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;

        List<Intent> received = new ArrayList<>();
        WeChatExample.answer(resp, received);

        Intent broadcast = received.get(0);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, broadcast.getIntExtra("errCode", -100));
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, broadcast.getIntExtra("type", -100));
        // A share answer has no code, so the broadcast must lack the key, not just carry an empty
        // value.
        assertFalse(broadcast.hasExtra("code"));
    }
}
