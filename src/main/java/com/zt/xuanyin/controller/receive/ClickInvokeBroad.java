/*
 * A broadcast receiver whose onReceive accepts any intent and does nothing.
 */
package com.zt.xuanyin.controller.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClickInvokeBroad extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
