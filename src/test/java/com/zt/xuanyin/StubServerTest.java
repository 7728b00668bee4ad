/*
 * Base class for Robolectric tests that talk to a local AdServer over real HTTP. Before each test
 * it writes a video file to a temp folder, starts the server on a free port, points
 * RequestController.serverUrl at its /ad path and serves AD. After each test it stops the server.
 * Subclasses drive the SDK with request, read callbacks from events and server hits through hits,
 * and wait with await.
 */
package com.zt.xuanyin;

import android.app.Application;
import android.os.Looper;

import com.zt.xuanyin.Interface.AdVideoListener;
import com.zt.xuanyin.Interface.XYVideoListener;
import com.zt.xuanyin.controller.RequestController;
import com.zt.xuanyin.controller.XYVideoAd;
import com.zt.xuanyin.utils.UserAgentUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AdServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points the SDK at the stand-in ad server of stubs/, serving AD and a video. */
public abstract class StubServerTest {
    /**
     * json() replaces "@" with the server base URL and single quotes with double quotes. The blank
     * entries in the loaded and p50 lists let tests check that blank URLs are not requested.
     */
    public static final String AD = "[{'video_url':'@/files/v.mp4','video_loaded_trackers':['@/t?loaded',' '],"
            + "'start_play_trackers':['@/t?start'],'end_play_trackers':['@/t?end'],'video_close':['@/t?close'],"
            + "'video_skip':['@/t?skip'],'html_exposure_tracking':['@/t?h5'],'html_clos_tracking':['@/t?h5close'],"
            + "'playpercentages':[{'checkpoint':'25','urls':['@/t?p25']},{'checkpoint':'50','urls':['@/t?p50','']}]}]";
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each SDK callback appends one string, in arrival order.
     */
    protected final List<String> events = new ArrayList<>();
    protected File folder;
    protected AdServer server;
    protected String base;

    @Before
    public void startServer() throws Exception {
        folder = Files.createTempDirectory("stub").toFile();
        Files.write(new File(folder, "v.mp4").toPath(), "video bytes".getBytes());
        // Port 0 lets the OS choose a free port, and port() reads the one chosen.
        server = new AdServer(0, new File(folder, "ad.json"), folder);
        base = "http://127.0.0.1:" + server.port();
        RequestController.serverUrl = base + "/ad";
        serve(AD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void serve(String json) throws Exception {
        // The server reads ad.json on every /ad request, so a new body takes effect for the next
        // request.
        Files.write(new File(folder, "ad.json").toPath(), json(json).getBytes());
    }

    protected String json(String json) {
        return json.replace("@", base).replace('\'', '"');
    }

    protected void request() {
        // Entries starting with "failed" come from the request-stage listener, and entries
        // starting with "error" come from the playback-stage listener.
        XYVideoAd.getXyVideoAd().VideoRequest(app, "key", "sold", "user", new XYVideoListener() {
            public void onAdFailedToLoad(String msg) {
                events.add("failed " + msg);
            }

            public void onADReady() {
                events.add("adReady");
            }
        }, new AdVideoListener() {
            public void onReady() {
                events.add("ready");
            }

            public void onError(String msg) {
                events.add("error " + msg);
            }
        });
    }

    /** How many GETs of this path and query the stand-in had with the SDK's user agent. */
    protected int hits(String pathAndQuery) {
        // Matches the line format AdServer records, so a request sent with another user agent does
        // not count.
        String line = "GET " + pathAndQuery + " UA=" + UserAgentUtils.getUserAgent(app);
        // Copying the synchronized list first takes one locked snapshot, since the server thread
        // may add requests while the stream runs.
        return (int) new ArrayList<>(server.requests).stream().filter(line::equals).count();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, about 5 s, and idles the paused main looper each round so Handler
        // posts such as ResultType callbacks run.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last try fails here.
        assertTrue(condition.call());
    }
}
