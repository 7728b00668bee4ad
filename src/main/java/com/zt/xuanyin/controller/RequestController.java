/*
 * Sends the ad request and hands the result back on the main thread. Each call first registers a
 * location receiver and starts the location service through the application context. It then
 * performs the GET on a new thread with the app key, sold, user id and the coordinates DownConfig
 * holds at that moment. The body or a failure goes to the given ResultType through a main-looper
 * Handler, so callers never see the worker thread.
 */
package com.zt.xuanyin.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zt.xuanyin.Interface.ResultType;
import com.zt.xuanyin.down.DownConfig;
import com.zt.xuanyin.down.LocationBroadcastReceiver;
import com.zt.xuanyin.down.LocationSvc;
import com.zt.xuanyin.utils.HttpUtils;
import com.zt.xuanyin.utils.UserAgentUtils;

import java.net.URLEncoder;

public class RequestController {
    //广告服务器地址, 由接入的应用设置
    public static String serverUrl = "";
    private static RequestController requestController;
    /**
     * Bound to the main looper, so ResultType callbacks run on the UI thread whichever thread
     * called getRequestData.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the one shared instance on the first call, checking again inside the lock so two
     * racing threads don't both create one.
     */
    public static RequestController getRequestController() {
        if (requestController == null) {
            synchronized (RequestController.class) {
                if (requestController == null) {
                    requestController = new RequestController();
                }
            }
        }
        return requestController;
    }

    /**
     * Returns at once, and the outcome arrives later through exactly one of success or fail. An
     * exception thrown before the thread starts is only printed, and then neither callback fires.
     */
    public void getRequestData(final Context context, final String appKey, final String sold, final String userId
            , final ResultType resultType) {
        try {
            //定位: LocationSvc 广播经纬度, LocationBroadcastReceiver 写入 DownConfig 后注销
            Context appContext = context.getApplicationContext();
            IntentFilter filter = new IntentFilter("locationAction");
            // From API 33 the receiver is registered as not exported, so only this app can deliver
            // locationAction to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(new LocationBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(new LocationBroadcastReceiver(), filter);
            }
            appContext.startService(new Intent(appContext, LocationSvc.class));
            // Read once on the calling thread and captured for the worker thread.
            final String userAgent = UserAgentUtils.getUserAgent(context);
            // Network I/O runs off the main thread, where Android forbids it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    try {
                        // The coordinates are whatever DownConfig holds when this line runs. A fix
                        // from the service started above may arrive only afterwards, and then it
                        // reaches the next request.
                        result = HttpUtils.requestUrl(context, serverUrl + "?appKey=" + URLEncoder.encode(appKey, "UTF-8")
                                + "&sold=" + URLEncoder.encode(sold, "UTF-8") + "&userId=" + URLEncoder.encode(userId, "UTF-8")
                                + "&latitude=" + DownConfig.latitude + "&longitude=" + DownConfig.longitude, userAgent);
                    } catch (Exception e) {
                        // Any exception, including one while encoding the parameters, leaves
                        // result null.
                        e.printStackTrace();
                    }
                    final String body = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Null means failure, but an empty body still goes to success.
                            if (body == null) {
                                resultType.fail("广告请求失败");
                            } else {
                                resultType.success(body);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
