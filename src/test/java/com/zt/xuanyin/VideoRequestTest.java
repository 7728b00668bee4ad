package com.zt.xuanyin;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
