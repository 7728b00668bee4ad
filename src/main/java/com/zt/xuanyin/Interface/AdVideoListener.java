/*
 * Callbacks from the playback stage: the ad video is ready, or an error message.
 */
package com.zt.xuanyin.Interface;

public interface AdVideoListener {
    void onReady();

    void onError(String errorMsg);
}
