/*
 * Static network settings and helpers. Every server endpoint URL is built from baseUrl, which the
 * system property wz5755.baseUrl overrides and which otherwise follows isProduction. The local
 * image and thumbnail folders sit under external storage. The helpers check connectivity, post a
 * form as multipart data and read a boolean status from the JSON reply, and download a URL to a
 * file through Picasso's OkHttpDownloader; downloadImage also reports the saved picture's size.
 */
package com.brilazo.wz5755.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.brilazo.wz5755.util.CommonUtils;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttpDownloader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HttpUtil {
    public static boolean isProduction=true;
    /**
     * Static fields initialise in textual order, so isProduction is read here and every URL below
     * is concatenated once at class load. Later changes to isProduction or baseUrl do not reach
     * them.
     */
    public static String baseUrl=System.getProperty("wz5755.baseUrl", isProduction?"http://www.backend.example/":"http://www.dev.backend.example/");
    public static String articleIndexUrl=baseUrl+"app/article/index";
    public static String rankIndexUrl=baseUrl+"app/rank/index";
    public static String articleDetailUrl=baseUrl+"app/article/detail";
    public static String oauthBindUrl=baseUrl+"app/oauth/bind/";
    public static String oauthSecondBindUrl=baseUrl+"app/oauth/secondbind";
    public static String searchUrl=baseUrl+"app/article/search/";
    public static String smsSendUrl=baseUrl+"app/sender/sms/";
    public static String regFlowUrl=baseUrl+"app/reg/flow/";
    public static String versionUrl=baseUrl+"app/profile/version/";
    public static String logoutUrl=baseUrl+"app/logout/i/";
    public static String loginUrl=baseUrl+"app/login/i/";
    public static String feedbackUrl=baseUrl+"app/feedback/index/";
    public static String signConfirmUrl=baseUrl+"app/sign/confirm/";
    public static String signIndexUrl=baseUrl+"app/sign/index/";
    public static String nicknameUrl=baseUrl+"app/profile/nickname/";
    public static String changeMobileUrl=baseUrl+"app/mobile/change/";
    public static String shareInsertUrl=baseUrl+"app/share/insert/";
    public static String uploadProfileUrl=baseUrl+"app/profile/upload/";
    public static String incomeUrl=baseUrl+"app/user/income/";
    public static String qaUrl=baseUrl+"weixin/more/qa";
    public static String incomeDetailUrl=baseUrl+"app/user/incomedetail/";
    public static String articleReadUrl=baseUrl+"app/article/read/";
    public static String articleGetReadUrl=baseUrl+"app/article/getread/";
    public static String articleGetShareUrl=baseUrl+"app/article/getshare/";
    /**
     * Holds the same path as shareInsertUrl.
     */
    public static String shareInsertAltUrl=baseUrl+"app/share/insert/";
    public static String cashRecordUrl=baseUrl+"app/user/cashrecord";
    public static String downloadUrl=baseUrl+"weixin/more/download";
    public static String cashAccountUrl=baseUrl+"app/cash/getaccount/";
    public static String cashWithdrawUrl=baseUrl+"app/cash/docash/";
    public static String passwordMobileUrl=baseUrl+"app/passwd/mobile/";
    public static String getCodeUrl=baseUrl+"app/user/getcode/";
    public static String insertInviteUrl=baseUrl+"app/user/insertinvite/";
    public static String referralIncomeUrl=baseUrl+"app/user/referralIncome/";
    public static String appDownloadUrl="http://www.app-site.example/m/download.html";
    public static String moreAdUrl=baseUrl+"app/more/ad";
    /**
     * Built from the external storage root at class load; nothing here creates the folders.
     */
    public static String imageDirPath = Environment.getExternalStorageDirectory() + "/weizhuan/img/";
    public static String thumbDirPath = Environment.getExternalStorageDirectory() + "/weizhuan/thumb/";//文件缓存路径
    public static String appDirPath = Environment.getExternalStorageDirectory() + "/weizhuan/";//文件缓存路径
    /**
     * Reports whether the active network exists and is available; a null context or no active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context){
        if(context==null)return false;
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo=connectivityManager.getActiveNetworkInfo();
        if(netWorkInfo!=null){
            return netWorkInfo.isAvailable();
        }
        return false;
    }
    /**
     * Sends every map entry as a text part of a multipart/form-data POST and returns the boolean
     * status field of the JSON reply. Only an HTTP 200 whose body parses and holds status can give
     * true. Other response codes, I/O errors, JSON errors and a null map all end in false.
     */
    public static boolean postForm(String urlStr, Map<String, String> params) {
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型
        String CHARSET = "UTF-8";
        try {
            URL url=new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000); //超时时间
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true); //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            // Redirects are not followed, so a redirect response code fails the 200 check and the
            // method returns false.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary="
                    + BOUNDARY);
            conn.setRequestMethod("POST");
            StringBuilder sb=new StringBuilder();
            // For a map holding a=1, the body is --B, then a Content-Disposition line naming a,
            // the two type lines, a blank line, and then 1. Each line ends in CRLF, and B is the
            // random boundary.
            for (Map.Entry<String, String> entry : params.entrySet()) {

                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意： name里面的值为服务器端需要key   只有这个key 才可以得到对应的值
                 */
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                sb.append(LINE_END);// 参数头设置完以后需要两个换行，然后才是参数内容
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }
            // The closing boundary carries the trailing two dashes that end the multipart body.
            sb.append(PREFIX + BOUNDARY + PREFIX + LINE_END);
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(sb.toString().getBytes());
            outStream.close(); //关闭流对象

            // The reply is read only for a 200, and its lines are joined without their line breaks
            // before JSON parsing.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder builder=new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = br.readLine();
                while (line != null) {
                    builder.append(line);
                    line = br.readLine();
                }
                br.close();
                String content=builder.toString();
                boolean success=new JSONObject(content).getBoolean("status");
                Log.e("POST", "tree this is result:"+content);
                return  success;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Downloads url into file and returns three ints: index 0 is 1 on success and 0 otherwise, and
     * indexes 1 and 2 are width and height. With no mounted card or an empty response, it returns
     * all zeros. Network and file errors propagate as IOException.
     */
    public static int[] downloadImage(Context context, String url, File file) throws IOException {
        int[] imageSize = new int[3];
        imageSize[0] = 0;
        if (!CommonUtils.isSdCardMounted()) {
            Log.e("TAG", "tree this is sd卡不可用");
            return imageSize;
        }
        OkHttpDownloader okHttpDownloader = new OkHttpDownloader(context);
        // The policy argument is a bit mask, 1 shifted by the enum's ordinal as Picasso's
        // NetworkPolicy flags are, asking the downloader not to read from the cache.
        Downloader.Response response = okHttpDownloader.load(Uri.parse(url), 1 << NetworkPolicy.NO_CACHE.ordinal());
        // Parent folders are created before the stream is checked, so a failed download can still
        // leave empty folders behind.
        file.getParentFile().mkdirs();
        // 下载图片
        if (response.getInputStream() == null || response.getContentLength() == 0) {
            Log.e("UrlGet", "tree this is 下载图片失败了");
            return imageSize;
        }
        FileOutputStream fileOutputStream;
        fileOutputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
        while ((len = response.getInputStream().read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, len);
        }
        fileOutputStream.close();
        okHttpDownloader.shutdown();
        // A picture that fails to decode still reports success, with width and height left at 0.
        if (file.exists()) {
            imageSize[0] = 1;
            int[] size = getImageSize(file.getAbsolutePath());
            imageSize[1] = size[0];//width
            imageSize[2] = size[1];//height
            return imageSize;
        }
        imageSize[0] = 0;
        return imageSize;
    }
    /**
     * 得到图片的宽高，不压缩图片
     */
    public static int[] getImageSize(String imagePath) {
        // Decodes the whole bitmap to read its size. A missing file, an undecodable file or an
        // OutOfMemoryError all give 0 by 0.
        int[] size = new int[2];
        File file = new File(imagePath);
        if (file.exists()) {
            try {
                Bitmap bitmap = null;
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    size[0] = bitmap.getWidth();
                    size[1] = bitmap.getHeight();
                }
            } catch (OutOfMemoryError e) {
                size[0] = 0;
                size[1] = 0;
            }
        }
        return size;
    }
    /**
     * Checks only whether the Wi-Fi interface is available, not whether it is connected; a null
     * context gives false.
     */
    public static boolean isWifiAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * Same download path as downloadImage, without the storage check or the size reading. Returns
     * true once the bytes are written and false on an empty response.
     */
    public static boolean downloadFile(Context context, String urlStr, File file) throws IOException {
        OkHttpDownloader okHttpDownloader = new OkHttpDownloader(context);
        Downloader.Response response = okHttpDownloader.load(Uri.parse(urlStr), 1 << NetworkPolicy.NO_CACHE.ordinal());
        file.getParentFile().mkdirs();
        // 下载图片
        if (response.getInputStream() == null || response.getContentLength() == 0) {
            Log.e("UrlGet", "tree this is 下载图片失败了");
            return false;
        }
        FileOutputStream fileOutputStream;
        fileOutputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = response.getInputStream().read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, len);
        }
        fileOutputStream.close();
        okHttpDownloader.shutdown();
        return true;
    }
}
