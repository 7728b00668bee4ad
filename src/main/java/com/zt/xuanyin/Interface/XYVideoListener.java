/*
 * Callbacks from the request stage: the ad failed to load, or it is ready.
 */
package com.zt.xuanyin.Interface;

public interface XYVideoListener {
    void onAdFailedToLoad(String errorMsg);

    void onADReady();
}
