/*
 * Click handler for the image grid. Position 0 opens the camera. Any other position starts the
 * crop screen for that entry, but only while the fragment is in head-selection mode.
 */
package com.brilazo.wz5755.fragment;

import android.view.View;

import com.brilazo.wz5755.activity.MultiImageSelectorActivity;
import com.brilazo.wz5755.activity.MyCropImageActivity;
import com.brilazo.wz5755.member.Credential;
import com.brilazo.wz5755.util.CommonUtils;

import java.io.File;

/**
 * listener for image click
 */
class ImageItemClickListener implements OnItemClickListener {
    final ImageGridAdapter adapter;
    final MultiImageSelectorFragment fragment;

    ImageItemClickListener(ImageGridAdapter adapter, MultiImageSelectorFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(View v, int pos) {
        if (pos == 0) {
            adapter.fragment.openCamera();
        } else {
            Credential item = adapter.items.get(pos);
            if (item != null && adapter.fragment.selectHead) {
                File headFolder = new File(MultiImageSelectorActivity.headImagePath);
                File parent = headFolder.getParentFile();
                // The parent folder of headImagePath is created first so the crop screen has a
                // directory for its output file.
                parent.mkdirs();

                int pxHeight = CommonUtils.dpToPx(adapter.fragment.getContext(), 48.0F);
                // Passes the entry's username as the source path, a 48 dp square size and the
                // destination path.
                MyCropImageActivity.start(adapter.fragment.getActivity(), item.username,
                        pxHeight, pxHeight, headFolder.getAbsolutePath(), 1);
            }
        }
    }
}
