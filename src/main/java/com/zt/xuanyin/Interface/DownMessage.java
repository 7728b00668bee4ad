/*
 * Callback through which the download and install receivers report an event code to a listener.
 */
package com.zt.xuanyin.Interface;

public interface DownMessage {
    //0: 下载完成, 1: 安装完成
    void getMessage(int what);
}
