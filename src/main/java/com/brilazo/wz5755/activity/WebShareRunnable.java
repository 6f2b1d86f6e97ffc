/*
 * Builds a WeChat web-page share of the activity's current article and sends it to the given
 * scene. It fills url, title and description, then fetches the article image with Picasso's
 * synchronous get, which may not be called on the main thread. Any failure there drops only the
 * thumbnail, and the message is still sent. Before sending, it posts message 2 to the activity's
 * handler with a one-second delay.
 */
package com.brilazo.wz5755.activity;

import android.graphics.Bitmap;
import android.util.Log;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.util.CommonUtils;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class WebShareRunnable implements Runnable {

	final NewsWebActivity activity;
	final int scene;

	WebShareRunnable(NewsWebActivity activity, int scene) {
		super();
		this.activity = activity;
		this.scene = scene;
	}

	@Override
	public void run() {
		WXWebpageObject webpage = new WXWebpageObject();
		Log.e(activity.tag, "tree this is share url:" + activity.article.url);
		webpage.webpageUrl = activity.article.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = activity.article.title;
		msg.description = activity.article.description;
		try {
			// The thumbnail target is 92 by 68 dp, converted to pixels for the screen density,
			// before cropCenter trims it.
			int height = CommonUtils.dpToPx(activity.context, 68.0F);
			int width = CommonUtils.dpToPx(activity.context, 92.0F);
			Bitmap bitmap = Picasso.with(activity.context)
					.load(activity.article.imageUrl).resize(width, height)
					.get();
			Log.e(activity.tag, "tree this is bitmap size:" + bitmap.getWidth());
			msg.setThumbImage(activity.cropCenter(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(activity.tag, "tree this is catch e:" + e.toString());
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		activity.handler.sendEmptyMessageDelayed(2, 1000);
		MyApplication.getInstance().getWxApi().sendReq(req);
	}

}
