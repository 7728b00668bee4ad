/*
 * Plays the first ad of a list full screen in a VideoView with one button on top, and reports
 * tracker events through VideoTrackers. Callers store the listener and the ad list in static
 * fields and then start the activity, whose onCreate reads them. When the video is prepared, the
 * activity reports loaded and play and starts a 200 ms progress poll. The poll and the completion
 * callback report percentage checkpoints. The button reports skip before the end or close after
 * it, then finishes the activity.
 */
package com.zt.xuanyin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zt.xuanyin.Interface.AdVideoListener;
import com.zt.xuanyin.controller.video.VideoTrackers;
import com.zt.xuanyin.entity.model.NativeObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//全屏播放视频广告并上报
public class VideoActivity extends Activity {
    /**
     * Static and shared by every instance; here only the error callback uses it.
     */
    private static AdVideoListener listener;
    /**
     * Handed over statically rather than through the intent, so startActivity must run before
     * onCreate; only element 0 is played.
     */
    private static List<NativeObject> nativeObjects;
    private NativeObject nativeObject;
    //还未上报的播放进度
    private List<NativeObject.PlayPercentage> paces = new ArrayList<>();
    /**
     * Set on completion; it makes the button report close instead of skip.
     */
    private boolean ended;
    /**
     * Created with the activity on the main thread, so it posts to the main looper.
     */
    private Handler handler = new Handler();
    VideoView videoView;
    Button button;

    private Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Guards the division while the duration is still unknown. For example, position 3000
            // of a 10000 ms video gives 3000 * 100 / 10000 = 30, which calls pace(30).
            if (videoView.getDuration() > 0) {
                pace(videoView.getCurrentPosition() * 100 / videoView.getDuration());
            }
            handler.postDelayed(this, 200);
        }
    };

    public static void setVideoListener(AdVideoListener videoListener) {
        listener = videoListener;
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startActivity(Context context, List<NativeObject> objects) {
        nativeObjects = objects;
        Intent intent = new Intent(context, VideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A null or empty list throws here; the catch prints it and the activity stays without
            // content.
            nativeObject = nativeObjects.get(0);
            if (nativeObject.playpercentages != null) {
                paces.addAll(nativeObject.playpercentages);
            }
            FrameLayout layout = new FrameLayout(this);
            videoView = new VideoView(this);
            layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            button = new Button(this);
            button.setText("跳过");
            // The button is added after the video, so it draws above it in the top end corner.
            layout.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            setContentView(layout);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Loaded is reported before playback starts, play right after start, and only
                    // then does polling begin.
                    VideoTrackers.getVideoTrackers().VideoLoaded(VideoActivity.this, nativeObject);
                    videoView.start();
                    VideoTrackers.getVideoTrackers().VideoPlay(VideoActivity.this, nativeObject);
                    handler.post(progress);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Polling stops first. Then pace(100) reports every checkpoint not yet
                    // reached, such as 50 when the poll last saw 30.
                    handler.removeCallbacks(progress);
                    pace(100);
                    ended = true;
                    button.setText("关闭");
                    VideoTrackers.getVideoTrackers().VideoEndPlay(VideoActivity.this, nativeObject);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    listener.onError("视频播放失败：" + what + "," + extra);
                    // Returning true marks the error as handled, so VideoView does not call the
                    // completion listener afterwards.
                    return true;
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After completion the button reports close. Before it, playback is stopped
                    // and reported as a skip. Either way the activity finishes.
                    if (ended) {
                        VideoTrackers.getVideoTrackers().VideoClose(VideoActivity.this, nativeObject);
                    } else {
                        videoView.stopPlayback();
                        VideoTrackers.getVideoTrackers().VideoSkip(VideoActivity.this, nativeObject);
                    }
                    finish();
                }
            });
            // Set last, after all listeners are attached, so the prepared event cannot come before
            // its listener is registered.
            videoView.setVideoPath(nativeObject.video_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报已播放到的进度点, 每个只报一次
    private void pace(int percent) {
        for (Iterator<NativeObject.PlayPercentage> iterator = paces.iterator(); iterator.hasNext(); ) {
            NativeObject.PlayPercentage playPercentage = iterator.next();
            int checkpoint = Integer.parseInt(playPercentage.checkpoint);
            if (percent >= checkpoint) {
                VideoTrackers.getVideoTrackers().BroadcastPace(this, nativeObject, checkpoint);
                iterator.remove();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the 200 ms loop, which would otherwise keep reposting itself after the activity is
        // gone.
        handler.removeCallbacks(progress);
        super.onDestroy();
    }
}
