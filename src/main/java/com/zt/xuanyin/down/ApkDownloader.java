/*
 * Starts an APK download through the system DownloadManager. On a background thread, download
 * first requests every downloadstart URL in the Complete object. It then resolves redirects for
 * the target and enqueues the resolved URL, or the original if resolution returned empty.
 * enqueueApk builds a unique file path and records it in Complete, in the static apkPath, and in
 * DownRecord under the download id. It then starts DownService with the path and the Complete.
 */
package com.zt.xuanyin.down;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zt.xuanyin.controller.DownService;
import com.zt.xuanyin.entity.model.Complete;
import com.zt.xuanyin.utils.HttpUtils;
import com.zt.xuanyin.utils.UserAgentUtils;

import java.io.File;

@SuppressLint("NewApi")
public class ApkDownloader {
	private Context context;
	private String userAgent;
	/**
	 * Static, so it holds the path of the most recently enqueued download across all instances.
	 */
	public static String apkPath;
	private Complete complete;
	public ApkDownloader(Context context){
		this.context=context;
	}

	@SuppressLint("NewApi")
	public  void download(final Context context
			, final String url,final Complete complete) {

		userAgent =UserAgentUtils.getUserAgent(context);
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						// These requests run one after another before redirect resolution, so the
						// download waits until all of them finish.
						for (String pingUrl : complete.downloadstart) {
							HttpUtils.requestUrl(context,pingUrl, userAgent);
						}
						String resolveUrl = HttpUtils.resolveRedirect(context, url, userAgent);
						if (TextUtils.isEmpty(resolveUrl)) {
							enqueueApk(context, url,complete);
						} else {
							enqueueApk(context, resolveUrl,complete);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}).start();
			System.out.println("+++++下载开始+++++");
		}catch (Exception e){

		}


	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressLint("NewApi")
	private  void enqueueApk(Context context, String url,final Complete complete) {
		try {
			this.complete=complete;
			String name = url.substring(url.lastIndexOf("/") + 1, url.length());
			// The current time makes each name unique. For example, ".../app.apk" at time 123
			// gives downloadDir + "/app.apk123.apk".
			apkPath =DownConfig.downloadDir + "/" + name + System.currentTimeMillis() + ".apk";
			complete.file=apkPath;
			Log.e("file","DownReceiver: "+ apkPath);
			System.out.println("开始下载，下载的地址-------->"+apkPath);
			File file = new File(apkPath);
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDestinationUri(Uri.fromFile(file));

			long downloadId = dm.enqueue(request);
			//请用Service来做下载
			Intent intent=new Intent(context, DownService.class);
			intent.putExtra("file", apkPath);
			intent.putExtra("itemInfo", complete);
			context.startService(intent);
			// Maps the DownloadManager id to the file path, so code that has only the id can find
			// the file.
			DownRecord.save(context,downloadId+"", "path", apkPath);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
