/*
 * Holds the nickname within a limit of 30 as measured by the activity's gbkLength, trimming
 * characters near the cursor after every edit.
 */
package com.brilazo.wz5755.activity;

import android.text.Editable;
import android.text.TextWatcher;

class NickNameLengthWatcher implements TextWatcher {

	int selectionStart;
	int selectionEnd;
	final MotifyNickNameActivity activity;

	NickNameLengthWatcher(MotifyNickNameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.nickNameEdit.getSelectionStart();
		selectionEnd = activity.nickNameEdit.getSelectionEnd();
		// The activity's textWatcher is removed while trimming and added back afterwards, so the
		// deletions made here do not trigger that watcher again and again.
		activity.nickNameEdit.removeTextChangedListener(activity.textWatcher);
		// 超过长度上限时从光标处逐个删除字符
		while (activity.gbkLength(s.toString()) > 30) {
			s.delete(selectionEnd - 1, selectionStart);
			selectionStart--;
			selectionEnd--;
		}
		activity.nickNameEdit.setSelection(selectionStart);
		activity.nickNameEdit.addTextChangedListener(activity.textWatcher);
	}

}
