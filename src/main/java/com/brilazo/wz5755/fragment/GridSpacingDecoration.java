/*
 * Item decoration for a three-column grid. Each cell gets right and bottom spacing, the first
 * column also gets left spacing, and the first row also gets top spacing. As a result, every gap
 * between and around cells equals the spacing value.
 */
package com.brilazo.wz5755.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilazo.wz5755.util.CommonUtils;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    final MultiImageSelectorFragment fragment;

    int spacing = 0;

    int topOffset = 0;

    public GridSpacingDecoration(MultiImageSelectorFragment fragment, int spacing) {
        this.fragment = fragment;
        this.spacing = spacing;
        this.topOffset = CommonUtils.dpToPx(fragment.getActivity(), 48.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;

        // three columns: the first row gets a top gap, the first column a left gap
        if (parent.getChildPosition(view) < 3) {
            top = spacing;
        }

        if (parent.getChildPosition(view) % 3 == 0) {
            left = spacing;
            right = spacing;
            bottom = spacing;
        } else {
            right = spacing;
            bottom = spacing;
        }

        outRect.set(left, top, right, bottom);
    }
}
