/*
 * Runnable that builds a webpage share message pointing at HttpUtil.appDownloadUrl, with its title
 * and description taken from string resources and a thumbnail from the activity. It sends the
 * message through the application's WX API to the scene given at construction.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class ShareWeChatTask implements Runnable {
    ShareWeChatTask(InviteFriendsActivity activity, int scene) {
        this.activity = activity;
        this.scene = scene;

    }

    @Override
    public void run() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = HttpUtil.appDownloadUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = activity.getResources().getString(R.string.wx_app_share_title);
        msg.description = activity.getResources().getString(R.string.wx_app_share_content);

        // If creating the thumbnail fails, the failure is logged and the request is still built
        // and sent.
        try {
            msg.setThumbImage(activity.createThumbnail());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(activity.tag, "tree this is catch e:" + e.toString());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two requests made in the same
        // millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;

        MyApplication.getInstance().getWxApi().sendReq(req);
    }

    final InviteFriendsActivity activity;
    final int scene;

}
