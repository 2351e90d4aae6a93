package com.ixnevio.gamecenter;

import android.content.Context;

import com.multi.sdk.channel.ChannelApplication;
import com.multi.sdk.platform.SDKPlatform;

/**
 * Forwards each lifecycle step to the SDK platform after the channel base class has handled it.
 */
public class GameApp extends ChannelApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// The SDK gets the same base context right after the framework attaches it.
		SDKPlatform.app().attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKPlatform.app().onAppCreate( this );
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SDKPlatform.app().onTerminate();
	}
	
	
}
