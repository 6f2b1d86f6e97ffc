package com.brilazo.wz5755.fragment;

import android.view.View;

/**
 * click listener for image
 */
public interface OnItemClickListener{
    /**
     * pos is the adapter position; 0 is the camera tile.
     */
    void onItemClick(View v,int pos);
}
