/*
 * Static values shared across the SDK: the APK download folder, fixed once when the class loads,
 * and the last location fix.
 */
package com.zt.xuanyin.down;

import android.os.Environment;

public class DownConfig {
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/download";
    //LocationBroadcastReceiver 写入, 广告请求带上
    public static String latitude = "";
    public static String longitude = "";
}
