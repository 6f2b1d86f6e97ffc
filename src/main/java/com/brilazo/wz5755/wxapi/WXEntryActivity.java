/*
 * Receives WeChat's replies, dispatches them through the registered API and finishes at once. A
 * login reply starts a two-step chain of SignInHandler requests. The code is first traded for a
 * token and open id, and those then fetch the user's profile, which is broadcast together with
 * them. Any other reply is taken as a share result and broadcast as a success flag.
 */
package com.brilazo.wz5755.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat hands its answers to this activity. A login code is traded at WeChat's sign-in service
 * for the access token, the open id and the user, which go out as "com.brilazo.wz5755.action_weichat_login"
 * (LoginFragment, AcountMangerAcitvity); a share result goes out as "com.brilazo.wz5755.fav.share.state".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** WeChat's sign-in service; the system property "wz5755.wechatUrl" overrides it. */
    public static String apiUrl = System.getProperty("wz5755.wechatUrl", "https://api.weixin.qq.com/");
    /** The app id MyApplication registers, and its secret. */
    static final String APP_ID = "YOUR_WECHAT_APP_ID";
    static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    String tag = getClass().getSimpleName();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept because the HTTP callbacks run after this activity has
        // finished.
        context = getApplicationContext();
        MyApplication.getInstance().getWxApi().handleIntent(getIntent(), this);
        // Results leave this activity only by broadcast or toast.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode alone decides success; a cancelled or denied login sends nothing at all, since
        // no request is made.
        boolean isOK = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (resp instanceof SendAuth.Resp) {
            if (isOK) {
                // The first step uses a handler without a token, which marks the code exchange.
                HttpHelper.get(apiUrl + "sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET + "&code="
                        + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code", new SignInHandler(null, null));
            }
        } else {
            Intent intent = new Intent("com.brilazo.wz5755.fav.share.state");
            // Receivers read the share result from the _isOK extra.
            intent.putExtra("_isOK", isOK);
            context.sendBroadcast(intent);
        }
    }

    /** Without a token it trades the code for the token and open id, with one it reads the user and sends the login. */
    class SignInHandler extends AsyncHttpResponseHandler {
        final String accessToken;
        final String openId;

        SignInHandler(String accessToken, String openId) {
            this.accessToken = accessToken;
            this.openId = openId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject json = new JSONObject(CommonUtils.bytesToUtf8(responseBody));
                // The null token tells the two steps apart, so one handler class serves both.
                if (accessToken == null) {
                    String token = json.getString("access_token");
                    String id = json.getString("openid");
                    HttpHelper.get(apiUrl + "sns/userinfo?access_token=" + token + "&openid=" + id, new SignInHandler(token, id));
                } else {
                    UserInfo user = new UserInfo();
                    user.nickname = json.getString("nickname");
                    user.avatar = json.getString("headimgurl");
                    // sex arrives as a number and is stored as its decimal text, so 1 becomes "1".
                    user.sex = "" + json.getInt("sex");
                    Intent intent = new Intent("com.brilazo.wz5755.action_weichat_login");
                    intent.putExtra("_user", user);
                    intent.putExtra("_access_token", accessToken);
                    intent.putExtra("_open_id", openId);
                    context.sendBroadcast(intent);
                }
            } catch (JSONException e) {
                // A reply missing a field is reported the same way as a network failure.
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(tag, "tree this is wechat sign-in failed:" + error);
            // Both steps end here on failure, so the user sees one toast whichever request failed.
            Toast.makeText(context, "微信授权失败", Toast.LENGTH_SHORT).show();
        }
    }
}
