package com.ixnevio.gamecenter;

import android.content.Context;

import com.multi.sdk.channel.ChannelApplication;

/**
 * The game's Application. ChannelApplication already forwards each lifecycle step to the SDK
 * platform, once.
 */
public class GameApp extends ChannelApplication {

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	
}
