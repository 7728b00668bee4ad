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
                String str = intent.getStringExtra("location");
                int num1start=17;
                int num1End=num1start+9;
                double location1 = Double.parseDouble(str.substring(num1start,num1End));

                int num2start=num1End+1;
                int num2end=num2start+10;

                //纬度范围是-90到90，所以最多两位数。经度范围则为-180到180，所以有可能是三位数
                double location2 = Double.parseDouble(str.substring(num2start, num2end));
                DownConfig.latitude=""+location1;
                DownConfig.longitude=""+location2;
                //获得信息后注销该接收器
                context.unregisterReceiver(this);

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


}
