/*
 * Receives a request's response body on success, or a message on failure.
 */
package com.zt.xuanyin.Interface;

public interface ResultType {
    void success(String result);

    void fail(String errorMsg);
}
