/*
 * Tests the ad request path end to end against the local server: the two ready callbacks and the
 * cached video, where each kind of failure is routed, recovery after a cut-off video download, and
 * a location fix reaching the next request's query.
 */
package com.zt.xuanyin;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.zt.xuanyin.down.DownConfig;
import com.zt.xuanyin.down.LocationSvc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRequestTest extends StubServerTest {

    @Test
    public void requestCachesTheVideoThenBothReadyCallbacksFire() throws Exception {
        request();
        await(() -> events.size() == 2);
        // The playback listener's ready comes before the request listener's adReady.
        assertEquals(Arrays.asList("ready", "adReady"), events);
        // The video is cached under external storage, not played from its URL.
        File cached = new File(Environment.getExternalStorageDirectory(), "video/v.mp4");
        assertEquals("video bytes", new String(Files.readAllBytes(cached.toPath())));
        assertTrue(server.requests.get(0).startsWith("GET /ad?appKey=key&sold=sold&userId=user&"));
    }

    @Test
    public void failuresGoWhereTheCodeRoutesThem() throws Exception {
        // An empty list and an ad with sdk_code both reach the playback listener with the 4006
        // message.
        assertEquals("error 4006:返回数据为空！", failure("[]"));
        assertEquals("error 4006:返回数据为空！", failure("[{'sdk_code':'1','video_url':'@/files/v.mp4'}]"));
        assertTrue(failure("not json").startsWith("error 数据解析失败"));
        // With the server down, HttpUtils returns null, so RequestController calls fail and the
        // request listener gets its fixed message.
        server.stop();
        assertEquals("failed 广告请求失败", failure("[]"));
    }

    @Test
    public void anAbortedVideoDownloadIsReportedAndFetchedAgain() throws Exception {
        // Port 0 again gives a free port, this time for a hand-written server.
        ServerSocket cut = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = cut.accept()) {
                // Reads the request first, so the client finishes sending before the reply.
                s.getInputStream().read(new byte[999]);
                // A chunked reply with one 5-byte chunk and no closing zero chunk, after which the
                // socket closes, so the body ends early.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nvideo".getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        assertEquals("error 视频下载失败", failure("[{'video_url':'http://127.0.0.1:" + cut.getLocalPort() + "/v.mp4'}]"));
        // Afterwards the normal ad must succeed and overwrite the cached file, which the reused
        // test checks byte for byte.
        serve(AD);
        events.clear();
        requestCachesTheVideoThenBothReadyCallbacksFire();
    }

    /**
     * Serves json, runs one request and returns the single callback it produced.
     */
    private String failure(String json) throws Exception {
        serve(json);
        events.clear();
        request();
        await(() -> events.size() == 1);
        return events.get(0);
    }

    @Test
    public void locationFixGoesIntoTheNextAdRequest() throws Exception {
        request();
        // request() must have started the location service, and the test then runs it by hand,
        // since Robolectric does not run started services itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationSvc.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationSvc.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-33.868821);
        fix.setLongitude(151.209296);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Waits for the fix to pass through the broadcast receiver into DownConfig.
        await(() -> "151.209296".equals(DownConfig.longitude));
        assertEquals("-33.868821", DownConfig.latitude);
        request();
        // Three requests cover the first ad request, its video download and the second ad request.
        await(() -> server.requests.size() >= 3);
        // The trailing space is the separator before UA= in the recorded line, so it proves
        // longitude is the last parameter.
        assertTrue(server.requests.toString().contains("&latitude=-33.868821&longitude=151.209296 "));
    }
}
