/*
 * Callback interface with one method for a right slide and one for a left slide.
 */
package com.valvovio.sdk;

public interface CustomTouchListener {
    void onRightSlide();

    void onLeftSlide();
}
