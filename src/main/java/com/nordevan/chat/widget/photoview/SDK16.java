/*
 * Forwards to View.postOnAnimation, which runs the runnable at the next animation frame; that call
 * needs API 16.
 */
package com.nordevan.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
