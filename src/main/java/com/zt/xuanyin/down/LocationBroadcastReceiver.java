/*
 * Handles the "locationAction" broadcast sent by LocationSvc. It splits the "latitude,longitude"
 * extra, stores both values as strings in DownConfig, and then unregisters itself, so each
 * registration handles one fix.
 */
package com.zt.xuanyin.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!intent.getAction().equals("locationAction"))
                return;
            else {
                //获取传递的经纬度信息
                String[] str = intent.getStringExtra("location").split(",");
                // For example, "1.5,2.5" stores latitude "1.5" and longitude "2.5". A
                // NumberFormatException skips both assignments and the unregister.
                double latitude = Double.parseDouble(str[0]);

                //纬度在前，经度在后，以逗号分隔
                double longitude = Double.parseDouble(str[1]);
                DownConfig.latitude=""+latitude;
                DownConfig.longitude=""+longitude;
                //获得信息后注销该接收器
                context.unregisterReceiver(this);

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


}
