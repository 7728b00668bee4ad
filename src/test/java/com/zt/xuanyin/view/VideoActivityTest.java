/*
 * Tests VideoActivity against a real request: playback of the cached file, checkpoint and end
 * reporting, skip versus close, and that each VideoTrackers method requests only the non-blank
 * URLs of its own list, each exactly once.
 */
package com.zt.xuanyin.view;

import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.zt.xuanyin.StubServerTest;
import com.zt.xuanyin.controller.XYVideoAd;
import com.zt.xuanyin.controller.video.VideoTrackers;
import com.zt.xuanyin.entity.model.NativeObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends StubServerTest {
    /**
     * The trackers that a full play followed by close should hit; skip and the HTML trackers are
     * absent.
     */
    private static final String[] TRACKERS = {"/t?loaded", "/t?start", "/t?p25", "/t?p50", "/t?end", "/t?close"};

    private VideoActivity startAd() throws Exception {
        request();
        await(() -> events.size() == 2);
        // Starts the activity, and the test then takes the recorded intent from Robolectric to
        // build the activity.
        XYVideoAd.getXyVideoAd().start();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Robolectric's VideoView never prepares by itself, so the test calls the prepared
        // listener, which reports loaded and play and starts the poll.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        return activity;
    }

    @Test
    public void startPlaysTheCachedVideoAndReportsEachTrackerOnce() throws Exception {
        VideoActivity activity = startAd();
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "video/v.mp4").getPath(), video.getVideoPath());
        // 3000 of 10000 ms is 30%, which is past the 25 checkpoint but not the 50 one.
        video.setDuration(10000);
        activity.videoView.seekTo(3000);
        // 400 ms of main-looper time runs the 200 ms poll twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> hits("/t?p25") == 1);
        assertEquals(0, hits("/t?p50"));
        // Completion calls pace(100), so p50 is reported now.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("关闭", activity.button.getText().toString());
        activity.button.performClick();
        assertTrue(activity.isFinishing());
        // Each tracker is hit once, so neither the poll nor completion reported a checkpoint
        // twice.
        await(() -> Stream.of(TRACKERS).allMatch(tracker -> hits(tracker) == 1));
        assertEquals(0, hits("/t?skip"));
    }

    @Test
    public void skipReportsTheSkipUrlInsteadOfEndAndClose() throws Exception {
        VideoActivity activity = startAd();
        // Clicking before completion takes the skip path.
        activity.button.performClick();
        assertTrue(activity.isFinishing());
        await(() -> hits("/t?skip") == 1);
        assertEquals(0, hits("/t?end") + hits("/t?close"));
    }

    @Test
    public void eachTrackerRequestsTheNonBlankUrlsOfItsOwnList() throws Exception {
        // The ad is parsed directly, so the trackers are called without playing anything.
        NativeObject ad = new Gson().fromJson(json(AD), NativeObject[].class)[0];
        VideoTrackers trackers = VideoTrackers.getVideoTrackers();
        trackers.VideoLoaded(app, ad);
        trackers.VideoPlay(app, ad);
        trackers.VideoEndPlay(app, ad);
        trackers.VideoClose(app, ad);
        trackers.VideoSkip(app, ad);
        trackers.HtmlPageTracking(app, ad);
        trackers.HtmlPageCloseTracking(app, ad);
        // Called with 50 and then 25, each call requests only its own checkpoint's URLs, so order
        // doesn't matter and the blank p50 entry is skipped.
        trackers.BroadcastPace(app, ad, 50);
        trackers.BroadcastPace(app, ad, 25);
        await(() -> Stream.of("/t?loaded", "/t?start", "/t?end", "/t?close", "/t?skip", "/t?h5", "/t?h5close", "/t?p25", "/t?p50")
                .allMatch(tracker -> hits(tracker) == 1));
    }
}
