/*
 * Receives styled text once it has been built.
 */
package com.brilazo.wz5755.config;

import android.text.SpannableStringBuilder;

public interface TextCallback {
    void onTextBuilt(SpannableStringBuilder spannableStringBuilder);
}
