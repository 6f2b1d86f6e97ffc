/*
 * Starts a search from the keyboard's search action. A non-empty word runs the search and hides
 * the keyboard; an empty one shows a prompt instead.
 */
package com.brilazo.wz5755.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.brilazo.wz5755.util.CommonUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchActivity activity;

	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean retValue = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String word = v.getText().toString();
			if (!TextUtils.isEmpty(word)) {
				activity.search(word);
				CommonUtils.hideKeyboard(activity.context, v);
			} else {
				Toast.makeText(activity.context, "请输入搜索词", Toast.LENGTH_SHORT).show();
			}
			// The search action is always reported as handled, even when empty, so the editor does
			// no default processing. Any other action returns false.
			retValue = true;
		}
		return retValue;
	}
}
