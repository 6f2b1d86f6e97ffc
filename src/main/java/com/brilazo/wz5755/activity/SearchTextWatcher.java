/*
 * Toggles the activity's clear button after every edit of the search field, so the button is
 * hidden exactly when the field is empty.
 */
package com.brilazo.wz5755.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the search field holds text.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty also treats null as empty, so the button is hidden in that case too.
        activity.clearLayout.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
