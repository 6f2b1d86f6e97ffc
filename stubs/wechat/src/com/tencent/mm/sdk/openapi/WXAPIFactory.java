/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is served nowhere: only the members the app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.security.SecureRandom;

/**
 * Plays the phone's WeChat: it answers each accepted request by starting the app's
 * &lt;package&gt;.wxapi.WXEntryActivity with the response, as WeChat does. An authorization answers
 * with a one-time code "&lt;account&gt;.&lt;nonce&gt;" that the sign-in service stand-in
 * (stubs/backend, sns/*) trades for the account's access token and open id.
 */
public class WXAPIFactory {

    /** Whether WeChat is installed; the account signed in to it; the answer to the next requests (BaseResp.ErrCode). */
    public static boolean installed = true;
    public static String account = "wxid_default";
    public static int answer = BaseResp.ErrCode.ERR_OK;
    /** The last request WeChat accepted. */
    public static BaseReq lastReq;

    private static final SecureRandom random = new SecureRandom();

    /**
     * appId and checkSignature are ignored, unlike the real SDK, which can check WeChat's signing
     * certificate.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return installed;
            }

            public boolean isWXAppInstalled() {
                return installed;
            }

            public boolean sendReq(BaseReq req) {
                boolean auth = req instanceof SendAuth.Req;
                // Anything but SendAuth.Req is cast to SendMessageToWX.Req holding a
                // WXWebpageObject, so other request and media types the real SDK accepts throw
                // here.
                WXMediaMessage message = auth ? null : ((SendMessageToWX.Req) req).message;
                // WeChat turns down what it cannot show: no link, or a thumbnail over 32 KB.
                if (!installed || (auth ? TextUtils.isEmpty(((SendAuth.Req) req).scope) : message == null
                        || TextUtils.isEmpty(((WXWebpageObject) message.mediaObject).webpageUrl)
                        || (message.thumbData != null && message.thumbData.length > 32768))) {
                    return false;
                }
                lastReq = req;
                final Intent response = new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_command_type", auth ? 1 : 2).putExtra("_wxapi_baseresp_errcode", answer);
                if (auth && answer == BaseResp.ErrCode.ERR_OK) {
                    response.putExtra("_wxapi_sendauth_resp_token", account + "." + Long.toHexString(random.nextLong()))
                            .putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        context.startActivity(response);
                    }
                });
                return true;
            }

            // Only onResp is ever called; the real SDK also passes requests coming from WeChat to
            // onReq.
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent.getIntExtra("_wxapi_command_type", 0);
                if (type == 0) {
                    return false;
                }
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
