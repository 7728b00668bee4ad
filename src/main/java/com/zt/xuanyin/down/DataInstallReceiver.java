/*
 * Logs any received broadcast and forwards it as message 1 to the DownMessage. setDownMessage must
 * be called before the first broadcast arrives.
 */
package com.zt.xuanyin.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zt.xuanyin.Interface.DownMessage;

public class DataInstallReceiver extends BroadcastReceiver {

	private DownMessage downMessage;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("安装-------------->");
		Log.e("TAG","onReceive:安装 ");
		downMessage.getMessage(1);
	}

	public void setDownMessage(DownMessage downMessage) {
		this.downMessage = downMessage;
	}
}
