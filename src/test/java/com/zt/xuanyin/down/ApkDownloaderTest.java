/*
 * Tests APK downloading. ApkDownloader must resolve a redirect, report the download start, enqueue
 * the target with DownloadManager and start DownService with the local path. DownService must open
 * the installer when the download completes and stop after a package install. Robolectric's
 * shadows record the enqueued request and the started services and activities.
 */
package com.zt.xuanyin.down;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zt.xuanyin.StubServerTest;
import com.zt.xuanyin.controller.DownService;
import com.zt.xuanyin.entity.model.Complete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest extends StubServerTest {
    /**
     * Shared with download(), which fills in the tracker list; the tests then read the file path
     * the downloader set.
     */
    private final Complete complete = new Complete();

    private ShadowDownloadManager.ShadowRequest download(String url) throws Exception {
        complete.downloadstart = Collections.singletonList(base + "/t?downstart");
        new ApkDownloader(app).download(app, url, complete);
        // The path saved in preferences file "0" marks the end of the asynchronous work, so the
        // request has been enqueued by then.
        await(() -> app.getSharedPreferences("0", Context.MODE_PRIVATE).contains("path"));
        return shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0));
    }

    @Test
    public void downloadEnqueuesTheRedirectTargetAndStartsDownService() throws Exception {
        // AdServer answers /redirect?to=URL with a 302 to URL.
        ShadowDownloadManager.ShadowRequest request = download(base + "/redirect?to=" + base + "/files/app.apk");
        assertEquals(1, hits("/t?downstart"));
        assertEquals(base + "/files/app.apk", request.getUri().toString());
        // Only the prefix is checked, so the file name may carry more after app.apk.
        assertTrue(complete.file.startsWith(DownConfig.downloadDir + "/app.apk"));
        assertEquals(Uri.fromFile(new File(complete.file)), request.getDestination());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownService.class.getName(), service.getComponent().getClassName());
        assertEquals(complete.file, service.getStringExtra("file"));
        assertEquals(complete.file, app.getSharedPreferences("0", Context.MODE_PRIVATE).getString("path", null));
    }

    @Test
    public void urlWithoutRedirectIsEnqueuedAsGiven() throws Exception {
        // A 200 from the HEAD check has no Location, so the URL is used unchanged.
        assertEquals(base + "/files/app.apk", download(base + "/files/app.apk").getUri().toString());
    }

    @Test
    public void downServiceOpensTheInstallerWhenDownloadedAndStopsWhenInstalled() throws Exception {
        // The service is created and started by hand with the file extra, so it has a path before
        // the completion broadcast.
        DownService service = Robolectric.buildService(DownService.class,
                new Intent().putExtra("file", "/sdcard/app.apk")).create().startCommand(0, 1).get();
        // idle() runs the main looper, so the registered receivers get each broadcast.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file:///sdcard/app.apk", installer.getDataString());
        // The package: data matches the scheme that DownService's filter requires.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Both receivers were unregistered, so none remain.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
