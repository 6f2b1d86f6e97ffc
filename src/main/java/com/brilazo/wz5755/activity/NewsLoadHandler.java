/*
 * Handles the reply to an article request. A transport failure, or an errno of 40000 or more, puts
 * the error view in state 3. Otherwise the JSON is parsed into the activity's article, cached
 * under the news id and rendered.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class NewsLoadHandler extends AsyncHttpResponseHandler {

	final NewsWebActivity activity;

	NewsLoadHandler(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if ((responseBody != null) && (responseBody.length > 0)) {
			String json = CommonUtils.bytesToUtf8(responseBody);
			Log.e(activity.tag, "tree this is error json:" + json);
		}
		activity.errorView.setState(3);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// An empty body is ignored: no error state is set and nothing is rendered.
		if ((responseBody == null) || responseBody.length == 0) {
		} else {
			String json = CommonUtils.bytesToUtf8(responseBody);
			int errno = -1;
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				Log.e(activity.tag, "tree this is json:"+json);
				if (!jsonObj.isNull("errno")) {
					errno = jsonObj.getInt("errno");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// JSON that cannot be parsed is forced to 40000 so it takes the server-error path.
				// A missing errno stays -1 and counts as success.
				errno = 40000;
			}
			if (errno >= 40000) {
				activity.errorView.setState(3);
				activity.loadingLayout.setVisibility(View.VISIBLE);
			} else {
				try {
					activity.article = activity.parseArticle(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
					// If parseArticle throws, article keeps its previous value, and the check
					// below decides based on that value.
					activity.errorView.setState(4);
				}
				if (activity.article != null) {
					NewsCache.getInstance(activity.context).saveWebInfo(activity.newsInfo.id, jsonObj.toString());
					activity.renderContent();
				}
			}
		}
	}
}
