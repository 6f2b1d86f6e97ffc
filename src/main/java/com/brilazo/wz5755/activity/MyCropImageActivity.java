/*
 * Shows a chosen image for cropping and uploads the result as the user's avatar. start packs the
 * source path, output size and output path into the intent, and onCreate reads them back, closing
 * the screen when the source file is missing. initViews loads the bitmap, downsampled or enlarged
 * to a 200dp minimum side, turns it by its EXIF orientation and puts it into MyCropImageView.
 * setupLayoutListener attaches CropPreDrawListener to that view, and the toolbar's confirm and
 * cancel buttons go to CropConfirmListener and CropCancelListener. uploadAvatar posts the file,
 * and handleUploadResponse stores the returned avatar link with AccountManager, renames the local
 * file and returns its path as "_path".
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.view.MyCropImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCropImageActivity extends AppCompatActivity {

    /**
     * Intent extra keys written by start and read by onCreate; both sides must use the same
     * strings.
     */
    public static final String OUT_FILE_PATH_KEY = "out_file_path";
    public static final String IMAGE_WIDTH_KEY = "ima_width";
    public static final String IMAGE_HEIGHT_KEY = "ima_heigh";
    public static final String SOURCE_FILE_PATH_KEY = "source_file_path";
    Context context;
    MyCropImageView cropView;
    String sourceFilePath;
    String outFilePath;
    boolean isViewSized = false;
    String logTag = getClass().getSimpleName();
    boolean isCropping = false;
    AlertDialog progressDialog = null;
    /**
     * Requested output size in px from the caller, 100 each when the extras are absent.
     */
    private int  imageWidth;
    private int imageHeight;
    private Bitmap sourceBitmap;
    private Toolbar toolbar;

    /**
     * Returns a rotated copy and recycles the input, or returns the input itself when rotation
     * runs out of memory. For 0 degrees the matrix is identity, and Bitmap.createBitmap may hand
     * back the same immutable bitmap; that is why the input is recycled only when a different
     * object came back.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix mtx = new Matrix();
        mtx.postRotate(degrees);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    mtx, true);
        } catch (OutOfMemoryError oomError) {

        }
        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * The result reaches the calling activity's onActivityResult with requestCode; a successful
     * upload sets RESULT_OK with a "_path" extra.
     */
    public static void start(Activity activity, String sourceFilePath, int width, int height, String outPath, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MyCropImageActivity.class);
        intent.putExtra(SOURCE_FILE_PATH_KEY, sourceFilePath);
        intent.putExtra(IMAGE_WIDTH_KEY, width);
        intent.putExtra(IMAGE_HEIGHT_KEY, height);
        intent.putExtra(OUT_FILE_PATH_KEY, outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);
        context = this;
        if (getIntent() == null) {
            finish();
        }
        Intent intent = getIntent();
        sourceFilePath = intent.getStringExtra(SOURCE_FILE_PATH_KEY);
        outFilePath = intent.getStringExtra(OUT_FILE_PATH_KEY);
        imageWidth = intent.getIntExtra(IMAGE_WIDTH_KEY, 100);
        imageHeight = intent.getIntExtra(IMAGE_HEIGHT_KEY, 100);
        outFilePath = intent.getStringExtra(OUT_FILE_PATH_KEY);
        // A missing or empty source path ends the screen before any view or bitmap work.
        if (TextUtils.isEmpty(sourceFilePath) || !new File(sourceFilePath).exists()) {
            finish();
            return;
        }
        // setupLayoutListener uses cropView, which initViews assigns, so initViews must run first.
        initViews();
        setupToolbar();
        setupLayoutListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    /**
     * Posts the file as multipart field "avaterfile", named "newhead.jpg" with type image/jpeg.
     * AvatarUploadHandler gets the response. Without network the progress dialog is closed again
     * and a toast is shown; when the file is missing only a toast is shown.
     */
    final void uploadAvatar(String filePath) {
        // One dialog is created on the first upload and reused for later tries.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = CommonUtils.createMessageDialog(context, "正在上传...");
            progressDialog.show();
        }
        if (!HttpUtil.isNetworkAvailable(context)) {
            progressDialog.dismiss();
            Toast.makeText(context, getString(R.string.networkunavailable), Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(context, getString(R.string.text_fileisnotexist), Toast.LENGTH_SHORT).show();
            } else {
                RequestParams requestParams = new RequestParams();
                try {
                    requestParams.put("avaterfile", new FileInputStream(file), "newhead.jpg", "image/jpeg");

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // An unopenable file ends the screen without setResult, so the caller gets
                    // RESULT_CANCELED.
                    finish();
                    return;
                }

                HttpHelper.post(context, HttpUtil.uploadProfileUrl, requestParams, new AvatarUploadHandler(this));
            }
        }


    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cropView = (MyCropImageView) findViewById(R.id.crop_view);
        // Orientation is read from the file's EXIF data here because loadScaledBitmap does not
        // look at it.
        int rotationDegrees = readExifRotation(sourceFilePath);
        sourceBitmap = loadScaledBitmap();
        if (sourceBitmap == null) {
            Toast.makeText(context, getString(R.string.toast_load_image_faild), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // E.g. a photo tagged ORIENTATION_ROTATE_90 is shown turned 90 degrees clockwise.
        Bitmap rotatedBitmap = rotateBitmap(sourceBitmap, rotationDegrees);
        cropView.setImageBitmap(rotatedBitmap);

    }

    /**
     * Expects JSON with a boolean status, an int code and a string msg. A missing key or malformed
     * text throws JSONException, which is only printed: no toast is shown and the screen stays
     * open.
     */
    final void handleUploadResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean status = jsonObject.getBoolean("status");
            jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            // On failure the server's msg is shown and the screen stays open for another try.
            if (status) {
                JSONObject data = jsonObject.getJSONObject("data");
                String thumbUrl = data.getString("avatar");
                // A link that already contains "http" anywhere, https ones included, is kept as
                // is.
                if (!thumbUrl.contains("http")) {
                    //服务器返回的头像链接没有'http://' 前缀
                    thumbUrl = "http://" + thumbUrl;
                }
                Log.e(logTag, "tree this thumb path:" + thumbUrl);

                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                // The cropped file is moved to its ".temp" name before saving, so AccountManager
                // and the caller both get the renamed path.
                String thumbLocalPath = backupExistingFile(outFilePath);
                AccountManager.saveThumb(context, thumbUrl, thumbLocalPath);
                Intent intent = new Intent();
                Log.e(logTag, "tree this is path:" + thumbLocalPath);
                intent.putExtra("_path", thumbLocalPath);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames an existing file by appending ".temp", e.g. head.jpg.temp becomes
     * head.jpg.temp.temp; for a missing file the input path comes back unchanged. The new path is
     * returned whatever renameTo reports.
     */
    private String backupExistingFile(String filePath) {
        //文件路径最后追加 '.temp'
        File file = new File(filePath);
        if (file.exists()) {
            String newPath = file.getAbsolutePath() + ".temp"; //新文件的命名规则
            File tempFile = new File(newPath);
            file.renameTo(tempFile);
            filePath = newPath;

        }

        return filePath;
    }

    private void setupToolbar() {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = View.inflate(context, R.layout.crop_actionbar, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(view, layoutParams);
        ImageView iconView = (ImageView) view.findViewById(R.id.btn_back_imageview);
        ContextCompat.getColor(this, R.color.back_icon_color);
        int imageSize = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, iconView, R.raw.back_arrow, Color.BLACK, Color.parseColor("#737373"), imageSize, imageSize);
        view.findViewById(R.id.backButton2).setOnClickListener(new CropCancelListener(this));
        view.findViewById(R.id.backButton3).setOnClickListener(new CropConfirmListener(this));

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored, transposed and unknown values,
     * and any IOException, give 0.
     */
    private int readExifRotation(String originFilePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(originFilePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return degree;
    }

    private void setupLayoutListener() {
        // CropPreDrawListener is given this activity; pre-draw callbacks can come on every frame
        // while the listener stays attached.
        cropView.getViewTreeObserver().addOnPreDrawListener(new CropPreDrawListener(this));
    }

    /**
     * Pre-draw can fire on every frame. The isCropping check keeps CropImageTask from being
     * started again once it is set.
     */
    final void startLoadTask() {
        if (!isCropping) {

            new CropImageTask(this).execute();
        }
    }

    /**
     * Minimum side is 200dp. Usable height is the screen height minus 81dp. A file that does not
     * decode gives null.
     */
    public Bitmap loadScaledBitmap() {
        // Example at density 3: minimumSize is 600 px, and on a 1080x1920 screen the usable height
        // is 1920 - 243 = 1677 px.
        int minimumSize = CommonUtils.dpToPx(context, 200);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // This first decode loads the full image only to learn its size, and it is recycled at the
        // end.
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath);
        if (bitmap == null) {
            return null;
        }
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int statusBarHeight = CommonUtils.dpToPx(context, 81);
        int screenHeight = getResources().getDisplayMetrics().heightPixels - statusBarHeight;
        options.inJustDecodeBounds = false;

        Bitmap resultBitmap = null;
        // With both sides at least minimumSize, a 4000x3000 photo is larger than the example
        // screen, so it decodes at sample size 2 as 2000x1500; a 900x700 image fits and decodes at
        // full size.
        if (bmpWidth >= minimumSize && bmpHeight >= minimumSize) {
            //当原图片边长大于最小值,直接加载对应的图片
            if (bmpWidth > screenWidth || bmpHeight > screenHeight) {
                //简单计算压缩率
                options.inSampleSize = 2;
            } else {
                options.inSampleSize = 1;
            }
            /**
             * 当OOM出现时候,尝试加载缩小后的图片
             */
            try {
                resultBitmap = BitmapFactory.decodeFile(sourceFilePath, options);
            } catch (OutOfMemoryError e) {
                // The retry goes one sample step coarser, e.g. 2 to 4 (the decoder rounds a sample
                // size down to a power of 2). A second OutOfMemoryError is not caught.
                options.inSampleSize *= 2;
                resultBitmap = BitmapFactory.decodeFile(sourceFilePath, options);
            }
        } else {
            //原图片边长小于最小值,尝试放大
            options.inSampleSize = 1;
            // Any image with a side under minimumSize lands here, even when its other side is
            // large.
            Bitmap originBitmap = BitmapFactory.decodeFile(sourceFilePath, options);
            float scaleWidth = 1;
            float scaleHeight = 1;
            if (bmpWidth < bmpHeight) {
                scaleWidth = (float) minimumSize / bmpWidth;
                scaleHeight = (float) minimumSize / bmpHeight;
            } else {
                scaleHeight = (float) minimumSize / bmpHeight;
                scaleWidth = (float) minimumSize / bmpWidth;
            }
            // The larger factor wins, so the shorter side reaches minimumSize and the proportions
            // stay. Example with minimumSize 600: a 300x500 image gives factors 2 and 1.2, so 2
            // and a 600x1000 result, and a 1000x300 image gives 2000x600.
            scaleHeight = scaleWidth = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);
            // The factor is always above 1 here, so createBitmap builds a new bitmap, scaled
            // without filtering, and the decoded one can be recycled.
            resultBitmap = Bitmap.createBitmap(originBitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
            originBitmap.recycle();
        }
        bitmap.recycle();
        return resultBitmap;
    }
}
