/*
 * Sends GET and form POST requests through one AsyncHttpClient shared by the whole process, and
 * delivers responses to the caller's handler. Before each post, a PersistentCookieStore built from
 * the given context is installed, so cookies are kept on disk across requests and launches. get
 * installs no store itself and uses whichever one an earlier post left on the client.
 */
package com.brilazo.wz5755.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpHelper {

    /**
     * Created once when the class loads and reused by every request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * get方式发送网络请求
     * @param url
     * @param responseHandler
     */
    public static void get(String url, ResponseHandlerInterface responseHandler) {
       Log.e("Tag", "tree this is url:" + url);
        client.get(url, responseHandler);
    }

    /**
     * 以post表单的方式发送请求
     * @param context
     * @param url
     * @param params
     * @param responseHandler
     */
    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        
        // The URL is logged only when params is non-null; the request is sent either way.
        if (params != null) {
            Log.e("TAG", "tree this is requset url:"+url);
        }
        
        setCookies(client, context);
        client.post(context, url, params, responseHandler);
    }

    /**
     * 用于处理cookie
     * @param client
     * @param context
     */
    protected static void setCookies(AsyncHttpClient client, Context context) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
    }
}
