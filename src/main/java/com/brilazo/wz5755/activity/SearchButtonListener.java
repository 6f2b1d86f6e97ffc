/*
 * Runs a search with the text typed into SearchActivity's edit field and then hides the keyboard;
 * an empty field only shows a toast asking for a search term.
 */
package com.brilazo.wz5755.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brilazo.wz5755.util.CommonUtils;

class SearchButtonListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchButtonListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String key = activity.searchEdit.getText().toString();
        // TextUtils.isEmpty treats only a zero-length string as empty, so whitespace-only input is
        // still searched.
        if (!TextUtils.isEmpty(key)) {
            activity.search(key);
            CommonUtils.hideKeyboard(activity.context, v);
        } else {
            Toast.makeText(activity.context, "请输入搜索词", Toast.LENGTH_SHORT).show();
        }
    }
}
