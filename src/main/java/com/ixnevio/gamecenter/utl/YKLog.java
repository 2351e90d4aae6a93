/*
 * Writes debug log lines under one tag and shows short toasts.
 */
package com.ixnevio.gamecenter.utl;

import android.content.Context;

/**
 * 日志与提示
 */
public class YKLog {
	private static final String TAG = "ixnevio";

	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}

	/**
	 * 可在任意线程调用，提示在主线程显示
	 */
	public static void Toast(final Context context, final String msg) {
		// Posting to the main looper lets network callbacks, such as the one in LoginServer, show
		// a toast from their own thread.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}
}
