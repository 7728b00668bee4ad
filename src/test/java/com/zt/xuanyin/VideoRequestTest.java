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
        assertEquals(Arrays.asList("ready", "adReady"), events);
        File cached = new File(Environment.getExternalStorageDirectory(), "video/v.mp4");
        assertEquals("video bytes", new String(Files.readAllBytes(cached.toPath())));
        assertTrue(server.requests.get(0).startsWith("GET /ad?appKey=key&sold=sold&userId=user&"));
    }

    @Test
    public void failuresGoWhereTheCodeRoutesThem() throws Exception {
        assertEquals("error 4006:返回数据为空！", failure("[]"));
        assertEquals("error 4006:返回数据为空！", failure("[{'sdk_code':'1','video_url':'@/files/v.mp4'}]"));
        assertTrue(failure("not json").startsWith("error 数据解析失败"));
        server.stop();
        assertEquals("failed 广告请求失败", failure("[]"));
    }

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
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationSvc.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationSvc.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.230416);
        fix.setLongitude(121.473701);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        await(() -> "121.473701".equals(DownConfig.longitude));
        assertEquals("31.230416", DownConfig.latitude);
        request();
        await(() -> server.requests.size() >= 3);
        assertTrue(server.requests.toString().contains("&latitude=31.230416&longitude=121.473701 "));
    }
}
