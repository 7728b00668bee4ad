/*
 * Keeps two broadcast receivers registered while a downloaded APK waits to be installed. onCreate
 * hooks both receivers to getMessage, and onStartCommand stores the APK path from the "file"
 * extra. Code 0 opens the system package installer on that path. Code 1 unregisters both receivers
 * and stops the service.
 */
package com.zt.xuanyin.controller;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.zt.xuanyin.Interface.DownMessage;
import com.zt.xuanyin.down.DataDownLoadReceiver;
import com.zt.xuanyin.down.DataInstallReceiver;

import java.io.File;

//等待 APK 下载完成后打开安装界面, 安装完成后停止
public class DownService extends Service implements DownMessage {
    /**
     * Set only by onStartCommand, and getMessage(0) builds the installer URI from it, so the start
     * command must arrive before the download finishes.
     */
    private String file;
    private DataDownLoadReceiver downLoadReceiver = new DataDownLoadReceiver();
    private DataInstallReceiver installReceiver = new DataInstallReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receivers get this service as their listener before registration, so no broadcast
        // can reach them without one.
        downLoadReceiver.setDownMessage(this);
        installReceiver.setDownMessage(this);
        registerReceiver(downLoadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            file = intent.getStringExtra("file");
        }
        // After the system kills the service, it is not restarted with a null intent as
        // START_STICKY would do.
        return START_NOT_STICKY;
    }

    @Override
    public void getMessage(int what) {
        try {
            if (what == 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
                // Starting an activity from a Service context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (what == 1) {
                // The receivers are unregistered only here, so both stay active from onCreate
                // until the first install event; an exception from these calls is printed and
                // ignored.
                unregisterReceiver(downLoadReceiver);
                unregisterReceiver(installReceiver);
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
