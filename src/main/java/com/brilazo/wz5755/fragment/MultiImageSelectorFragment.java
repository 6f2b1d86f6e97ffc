/*
 * Shows device images in a three-column grid and lets the user take a new photo, reporting the
 * captured file to the host activity through FileCallback. onAttach insists that the host
 * implements FileCallback. Images load through the activity's LoaderManager with
 * ImageLoaderCallbacks, started in onActivityCreated only when external storage is mounted.
 * onViewCreated builds the grid with ImageGridAdapter and GridSpacingDecoration. openCamera
 * records the target file in cameraFile and cameraPath, and onActivityResult reads them when
 * request 100 returns.
 */
package com.brilazo.wz5755.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilazo.wz5755.R;

import java.io.File;

public class MultiImageSelectorFragment extends Fragment {
    private RecyclerView recyclerView;
    public ImageGridAdapter adapter;
    TextView emptyText;
    Button emptyButton;
    private FileCallback callback;
    LayoutInflater inflater;
    private File cameraFile;
    /**
     * Empty until openCamera picks a file; onActivityResult ignores camera results while it is
     * empty.
     */
    private String cameraPath = "";
    /**
     * Read from the "isSelectHead" argument in onCreate; newInstance supplies an empty Bundle, so
     * it is false unless a caller adds that key.
     */
    boolean selectHead = false;

    /**
     * 供活动调用的Fragment实例化的方法
     *
     * @return 图片选择的Fragment实例
     */
    public static Fragment newInstance() {
        MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
        // An empty Bundle is set so that getArguments() in onCreate has a Bundle to read from.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Built when the field is initialised and holds this fragment; onActivityCreated hands it to
     * the loader.
     */
    private LoaderManager.LoaderCallbacks loaderCallbacks = new ImageLoaderCallbacks(this);

    /**
     * 显示空View
     */
    private void showEmptyView() {
        emptyText.setText(R.string.no_selectable_image);
        emptyButton.setVisibility(View.GONE);
    }

    /**
     * 隐藏空View
     */
    private void hideEmptyViews() {
        emptyText.setVisibility(View.GONE);
        emptyButton.setVisibility(View.GONE);
    }


    /**
     * Runs only if some installed activity can handle the capture intent; otherwise it shows a
     * toast. The file name comes from the current time in milliseconds.
     */
    final void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (openCameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory())
                    .append(File.separator)
                    .append("DCIM")
                    .append(File.separator).append("/Camera/");
            cameraFile = new File(sb.toString(), String.valueOf(System.currentTimeMillis()) + ".jpg");
            // A new file gets its parent directories created first; a file already at that path is
            // deleted so the camera writes a fresh one.
            if (!cameraFile.exists()) {
                cameraFile.getParentFile().mkdirs();
            } else if (cameraFile.exists()) {
                cameraFile.delete();
            }
            cameraPath = cameraFile.getPath();
            Uri uri = Uri.fromFile(cameraFile);
            // The camera is told to write straight to this file Uri, so the result reads the file
            // from the saved path and not from the returned intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 100 must match the check in onActivityResult or the photo is never
            // reported.
            MultiImageSelectorFragment.this.startActivityForResult(openCameraIntent, 100);
        } else {
            Toast.makeText(getActivity(), "没有相机设备", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 首次加载所有图片
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage no loader starts and the empty text is shown instead.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            hideEmptyViews();
            // Loader id 0 on the activity's LoaderManager; initLoader reuses an existing loader
            // with that id instead of starting a new one.
            getActivity().getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 相机拍摄
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (resultCode != Activity.RESULT_OK)
                return;

            if (TextUtils.isEmpty(cameraPath) || cameraFile == null) {
                return;
            }
            if (callback != null) {
                // The host receives the file first, and then a media-scan broadcast adds the photo
                // to the system media store; both steps are skipped when no callback is set.
                callback.onSelected(cameraFile);
                // Notify system
                Uri uri = Uri.fromFile(cameraFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                getActivity().sendBroadcast(mediaScanIntent);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FileCallback fails here at attach time with a
            // ClassCastException.
            callback = (FileCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement MultiImageSelectorFragment.Callback interface...");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean returns false when the key is missing.
        selectHead = getArguments().getBoolean("isSelectHead");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater is kept in a field as well as being used to inflate the layout.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ImageGridAdapter(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.selector_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int padding = getResources().getDimensionPixelOffset(R.dimen.space_size);
        // The cell size divides the screen width minus the padding by three columns; for example
        // width 1080 and padding 30 give (1080 - 30) / 3 = 350 pixels.
        int itemSize = (width - padding) / 3;
        int spacing = getResources().getDimensionPixelOffset(R.dimen.spacing);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
        recyclerView.setAdapter(adapter);
        // The adapter receives its cell size after it is attached to the RecyclerView.
        adapter.setItemSize(itemSize);
        // The empty-state views are bound here, and onActivityCreated runs after onViewCreated, so
        // they exist by the time it shows or hides them.
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyButton = (Button) view.findViewById(R.id.empty_button);
    }
}
