/*
 * Forwards any received broadcast as message 0 to the DownMessage. setDownMessage must be called
 * before the first broadcast arrives.
 */
package com.zt.xuanyin.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zt.xuanyin.Interface.DownMessage;

public class DataDownLoadReceiver extends BroadcastReceiver {

	private DownMessage downMessage;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("onReceive-------->");
		downMessage.getMessage(0);
	}


	public void setDownMessage(DownMessage downMessage) {
		this.downMessage = downMessage;
	}

}
