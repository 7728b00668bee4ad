/*
 * Sends ad tracking URLs for video playback events and H5 page events. Each method reads one URL
 * list from a NativeObject. If the list is present and non-empty, it starts a new thread that
 * requests each non-blank URL in order through HttpUtils.requestUrl with the device user agent.
 * Methods return at once. No request result or failure is passed back, and a null object or list
 * sends nothing. BroadcastPace is the exception: it selects URLs from playpercentages by a
 * checkpoint value.
 */
package com.zt.xuanyin.controller.video;

import android.content.Context;

import com.zt.xuanyin.entity.model.NativeObject;
import com.zt.xuanyin.utils.HttpUtils;
import com.zt.xuanyin.utils.UserAgentUtils;

public class VideoTrackers {
    /**
     * Shared instance, created on the first getVideoTrackers call. The class holds no other state.
     */
    private static VideoTrackers videoTrackers;

    public static VideoTrackers getVideoTrackers() {
        if (videoTrackers == null) {
            synchronized (VideoTrackers.class) {
                if (videoTrackers == null) {
                    videoTrackers = new VideoTrackers();
                }
            }
        }
        return videoTrackers;
    }

    //视频预加载完成
    public void VideoLoaded(final Context context, final NativeObject nativeObject) {
        try {
            // Computed on the caller's thread before the worker starts, so the worker only
            // captures the finished string and the context.
            final String userAgent = UserAgentUtils.getUserAgent(context);
            // A null object, null list or empty list starts no thread and sends nothing.
            if (null != nativeObject && null != nativeObject.video_loaded_trackers && nativeObject.video_loaded_trackers.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : nativeObject.video_loaded_trackers) {
                            // Trimming is used only for the blank check. The untrimmed URL is the
                            // one requested.
                            if (url.trim().length() > 0)
                                HttpUtils.requestUrl(context, url, userAgent);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //视频开始播放
    public void VideoPlay(final Context context, final NativeObject nativeObject) {
        // Same pattern as VideoLoaded, using start_play_trackers.
        try {
            final String userAgent = UserAgentUtils.getUserAgent(context);
            if (null != nativeObject && null != nativeObject.start_play_trackers && nativeObject.start_play_trackers.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : nativeObject.start_play_trackers) {
                            if (url.trim().length() > 0)
                                HttpUtils.requestUrl(context, url, userAgent);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //视频播放结束
    public void VideoEndPlay(final Context context, final NativeObject nativeObject) {
        // Same pattern, using end_play_trackers.
        try {
            final String userAgent = UserAgentUtils.getUserAgent(context);
            if (null != nativeObject && null != nativeObject.end_play_trackers && nativeObject.end_play_trackers.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : nativeObject.end_play_trackers) {
                            if (url.trim().length() > 0)
                                HttpUtils.requestUrl(context, url, userAgent);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //视频关闭上报
    public void VideoClose(final Context context, final NativeObject nativeObject) {
        // Same pattern, using the video_close list.
        try {
            final String userAgent = UserAgentUtils.getUserAgent(context);
            if (null != nativeObject && null != nativeObject.video_close&& nativeObject.video_close.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : nativeObject.video_close) {
                            if (url.trim().length() > 0)
                                HttpUtils.requestUrl(context, url, userAgent);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳过上报人链接
    public void VideoSkip(final Context context, final NativeObject nativeObject) {
        // Same pattern, using the video_skip list.
        try {
            final String userAgent = UserAgentUtils.getUserAgent(context);
            if (null != nativeObject && null != nativeObject.video_skip && nativeObject.video_skip.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : nativeObject.video_skip) {
                            if (url.trim().length() > 0)
                                HttpUtils.requestUrl(context, url, userAgent);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     // 视频广播请求
    public void BroadcastPace(final Context context, final NativeObject nativeObject,final  int checkpoint) {
        // All playpercentages entries are scanned on each call, and every entry that matches fires
        // all of its urls. Two entries with the same checkpoint therefore both fire, and no match
        // sends nothing.
        try {
            final String userAgent = UserAgentUtils.getUserAgent(context);
            if ( nativeObject != null && nativeObject.playpercentages != null && nativeObject.playpercentages.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0;i<nativeObject.playpercentages.size();i++){
                            // The checkpoint is compared as text. For example, 50 becomes "50" and
                            // matches only an entry whose checkpoint is exactly "50", not "50%" or
                            // " 50".
                            if(nativeObject.playpercentages.get(i).checkpoint.equals(checkpoint+"")){
                                for (String url: nativeObject.playpercentages.get(i).urls) {
                                    if (url.trim().length() > 0)
                                        HttpUtils.requestUrl(context, url, userAgent);
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //H5页面曝光上报
    public void HtmlPageTracking(final Context context, final NativeObject nativeObject) {
        // Same pattern, using html_exposure_tracking.
        try {
            final String userAgent = UserAgentUtils.getUserAgent(context);
            if (null != nativeObject && null != nativeObject.html_exposure_tracking&&  nativeObject.html_exposure_tracking.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : nativeObject.html_exposure_tracking) {
                            if (url.trim().length() > 0)
                                HttpUtils.requestUrl(context, url, userAgent);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //H5页面关闭上报
    public void HtmlPageCloseTracking(final Context context, final NativeObject nativeObject) {
        // Same pattern, using html_clos_tracking.
        try {
            final String userAgent = UserAgentUtils.getUserAgent(context);
            if (null != nativeObject && null != nativeObject.html_clos_tracking&& nativeObject.html_clos_tracking.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : nativeObject.html_clos_tracking) {
                            if (url.trim().length() > 0)
                                HttpUtils.requestUrl(context, url, userAgent);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
