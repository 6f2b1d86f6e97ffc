/*
 * Shows the soft keyboard for one view, then cancels its own Timer. It runs on the Timer's thread,
 * not the UI thread.
 */
package com.brilazo.wz5755.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    final Context context;
    final View view;
    final Timer timer;

    ShowKeyboardTask(Context context, View view, Timer timer) {
        this.context = context;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
        // Cancelling here ends the Timer thread that showKeyboardDelayed created; without it, that
        // thread would stay alive waiting for more tasks.
        timer.cancel();

    }

}
