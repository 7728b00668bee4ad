/*
 * Requests a video ad, saves its video file to external storage, and reports when it is ready so
 * the host can start playback. VideoRequest stores the context and both listeners, fetches raw ad
 * data through RequestController, and passes the response to AppUtils.parseResponse with this
 * object as the InitCallBack, so results come back through success or fail. success downloads the
 * first ad's video on a worker thread. The main-looper handler turns the download result into
 * ready or error callbacks. start opens VideoActivity with the stored list and local path, so it
 * only works after readiness. One shared instance holds the listeners, context, list and path, and
 * each new request replaces them.
 */
package com.zt.xuanyin.controller;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.zt.xuanyin.Interface.AdVideoListener;
import com.zt.xuanyin.Interface.InitCallBack;
import com.zt.xuanyin.Interface.ResultType;
import com.zt.xuanyin.Interface.XYVideoListener;
import com.zt.xuanyin.entity.model.NativeObject;
import com.zt.xuanyin.utils.AppUtils;
import com.zt.xuanyin.view.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class XYVideoAd implements InitCallBack {
    private Context context;
    private AdVideoListener listener;
    /**
     * Local path of the cached video. It is empty until download runs, and start does nothing
     * while it is empty.
     */
    private String videoPath="";
    private XYVideoListener xyVideoListener;
    /**
     * Created on the first getXyVideoAd call, which checks again inside the class lock before
     * creating it.
     */
    private static XYVideoAd xyVideoAd;
    private List<NativeObject>nativeObjects;

    public static XYVideoAd getXyVideoAd() {
        if (xyVideoAd == null) {
            synchronized (XYVideoAd.class) {
                if (xyVideoAd == null) {
                    xyVideoAd = new XYVideoAd();
                }
            }
        }
        return xyVideoAd;
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void VideoRequest(Context context, String appKey, String sold, String userId, final XYVideoListener xyVideoListener
            , AdVideoListener adVideoListener) {
        try {
            this.listener = adVideoListener;
            this.context = context;
            this.xyVideoListener = xyVideoListener;
            // On success the raw response is parsed with this object as the InitCallBack. A
            // transport failure goes straight to XYVideoListener, not to AdVideoListener.
            RequestController.getRequestController().getRequestData(context, appKey, sold, userId, new ResultType() {
                @Override
                public void success(String result) {
                    try {
                        AppUtils.getInstance().parseResponse(result, XYVideoAd.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String errorMsg) {
                        xyVideoListener.onAdFailedToLoad(errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(List<NativeObject> nativeObjects) {
        try {
            // Only the first ad is used. An empty sdk_code leads to the download. Any other value
            // is reported as error 4006 and nothing is cached. An empty list throws at get(0) and
            // is only printed.
            if (TextUtils.isEmpty(nativeObjects.get(0).sdk_code)) {
                download(nativeObjects.get(0).video_url);
                // Stored after the download is started. The worker thread never reads it; start
                // uses it later.
                this.nativeObjects=nativeObjects;
            } else {
                listener.onError("4006:返回数据为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void start(){
        try {
            if(!TextUtils.isEmpty(videoPath)){
                // Changes the stored first ad in place, so VideoActivity gets the local file path
                // instead of the remote URL.
                nativeObjects.get(0).video_url=videoPath;
                VideoActivity.setVideoListener(listener);
                VideoActivity.startActivity(context, nativeObjects);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMsg) {
        // Parsing failures reach only AdVideoListener, unlike transport failures in VideoRequest.
        listener.onError(errorMsg);
    }

    private void download(String path){
        try {
            String videoDir=Environment.getExternalStorageDirectory() + "/video";
            File dir=new File(videoDir);
            if(!dir.exists()){
                dir.mkdir();
            }
            int index = path.lastIndexOf("/");
            String newFileName = path.substring(index, path.length());
            final String fileName=videoDir+newFileName;
            File file=new File(fileName);
            // Set from the target path at once, before any download thread runs.
            videoPath=file.getPath();
            // A file under the final name counts as a complete copy, because the download only
            // renames to it at the end. So the handler is told ready at once.
            if(!file.exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            //先写临时文件，下载完整才改名，中断的下载不会被当成缓存
                            try (InputStream inputStream = new URL(path).openConnection().getInputStream();
                                 OutputStream outputStream = new FileOutputStream(fileName + ".tmp")) {
                                while ((len = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                            }
                            // Reached only after try-with-resources has closed both streams.
                            // Message 0 then signals ready on the main thread.
                            new File(fileName + ".tmp").renameTo(file);
                            handler.sendEmptyMessage(0);
                        }catch (IOException e){
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();
            }else{
                handler.sendEmptyMessage(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so the listener callbacks run on the UI thread even though the
     * worker posts the message. Message 0 notifies both listeners; any other message notifies
     * AdVideoListener of failure.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try{
                if(msg.what==0){
                    listener.onReady();
                    xyVideoListener.onADReady();
                }else{
                    listener.onError("视频下载失败");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
