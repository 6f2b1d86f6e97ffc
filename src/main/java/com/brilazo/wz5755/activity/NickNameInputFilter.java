/*
 * Strips whitespace and every UTF-16 surrogate from typed or pasted text before it reaches the
 * nickname field.
 */
package com.brilazo.wz5755.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps blanks and emoji (surrogate pairs) out of the nickname.
 */
class NickNameInputFilter implements InputFilter {

	final MotifyNickNameActivity activity;

	NickNameInputFilter(MotifyNickNameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			// Both halves of a surrogate pair are dropped, so an emoji disappears whole; pasting
			// "a b" leaves "ab".
			if (!Character.isWhitespace(c) && !Character.isSurrogate(c)) {
				kept.append(c);
			}
		}
		// null keeps the input as typed
		return kept.length() == end - start ? null : kept.toString();
	}
}
