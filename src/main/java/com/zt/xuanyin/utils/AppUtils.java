/*
 * Turns the ad server's JSON body into a list of NativeObject and reports it through an
 * InitCallBack, which receives exactly one call per parse.
 */
package com.zt.xuanyin.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zt.xuanyin.Interface.InitCallBack;
import com.zt.xuanyin.entity.model.NativeObject;

import java.util.List;

public class AppUtils {
    private static AppUtils appUtils;

    /**
     * Lazily created shared instance; the class holds no state.
     */
    public static AppUtils getInstance() {
        if (appUtils == null) {
            synchronized (AppUtils.class) {
                if (appUtils == null) {
                    appUtils = new AppUtils();
                }
            }
        }
        return appUtils;
    }

    //解析广告服务器返回的 JSON 广告列表
    public void parseResponse(String result, InitCallBack callBack) {
        List<NativeObject> nativeObjects;
        try {
            // The anonymous TypeToken subclass keeps the generic List<NativeObject> type that
            // erasure would drop, so Gson builds NativeObject elements rather than maps.
            nativeObjects = new Gson().fromJson(result, new TypeToken<List<NativeObject>>() {
            }.getType());
        } catch (Exception e) {
            callBack.fail("数据解析失败：" + e.getMessage());
            return;
        }
        // A JSON null and "[]" both end in the 4006 failure; VideoRequestTest expects it for "[]".
        if (nativeObjects == null || nativeObjects.isEmpty()) {
            callBack.fail("4006:返回数据为空！");
        } else {
            callBack.success(nativeObjects);
        }
    }
}
