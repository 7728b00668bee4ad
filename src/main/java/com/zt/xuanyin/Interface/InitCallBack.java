/*
 * Receives the parsed, non-empty ad list, or a message saying why parsing failed.
 */
package com.zt.xuanyin.Interface;

import com.zt.xuanyin.entity.model.NativeObject;

import java.util.List;

public interface InitCallBack {
    void success(List<NativeObject> nativeObjects);

    void fail(String errorMsg);
}
