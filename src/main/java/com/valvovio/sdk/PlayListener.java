/*
 * Callbacks that report playback success, failure and onPlayMalv values.
 */
package com.valvovio.sdk;

/**
 * 播放状态回调接口
 */
public interface PlayListener {
    void OnPlaySuccess();
    void OnPlayFailed();
    void onPlayMalv(long malv);
}
