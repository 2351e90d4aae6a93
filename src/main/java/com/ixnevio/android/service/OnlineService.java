/*
 * Keeps a push-notice client logged in from a started service. onStartCommand reads the server
 * address, port and username from the intent, then on a new background thread initialises
 * PushNoticeClient, registers handlers for the login reply and for pushed messages, and logs in.
 * The login handler stores the user id and sets islogin. The push handler shows each message as a
 * notification and acknowledges it with that stored id, so it relies on the login reply having
 * arrived first. Errors in setup or in one message are only logged.
 */
package com.ixnevio.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixnevio.io.UDPByteBuffer;
import com.ixnevio.notification.NotificationUtl;
import com.ixnevio.pushNotice.PushNoticeClient;
import com.ixnevio.udp.IMessageHandler;
import com.ixnevio.udp.UDPConnect;

/**
 * 保持推送通知客户端在线：以服务器地址、端口和用户名启动，登录后显示推送的消息并回执
 */
public class OnlineService extends Service {
	/**
	 * Intent extra keys that Basic.startPushNotice fills; a missing port is read as 0.
	 */
	public static final String EXTRA_IP = "ip";
	public static final String EXTRA_PORT = "port";
	public static final String EXTRA_USERNAME = "username";
	/** 登录应答的消息id */
	public static final int MSG_LOGIN = 1;
	/** 推送消息的消息id */
	public static final int MSG_PUSH = 3;

	/** 服务器已应答登录，心跳只在登录后发送 */
	public static volatile boolean islogin = false;
	/**
	 * Set by the login reply and sent back with every acknowledgement; it stays 0 if a push
	 * arrives before that reply.
	 */
	private static volatile long userid;

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A sticky service restarted by the system gets a null intent, so it does no work and
		// waits for the next start.
		if (intent == null) {
			return START_STICKY;
		}
		final String ip = intent.getStringExtra(EXTRA_IP);
		final int port = intent.getIntExtra(EXTRA_PORT, 0);
		final String username = intent.getStringExtra(EXTRA_USERNAME);
		// Setup runs off the main thread; each start call makes a new thread and calls init again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PushNoticeClient.init(ip, port, username);
					final PushNoticeClient client = PushNoticeClient.getIntence();
					// Both handlers are set before login() is called, so they are in place for any
					// reply to it.
					client.setHandler(MSG_LOGIN, new IMessageHandler() {
						@Override
						public void read(UDPConnect connect, UDPByteBuffer buffer) {
							userid = buffer.readUDPLong();
							islogin = true;
						}
					});
					client.setHandler(MSG_PUSH, new IMessageHandler() {
						@Override
						public void read(UDPConnect connect, UDPByteBuffer buffer) {
							try {
								String ackid = buffer.readUDPUTF();
								String content = buffer.readUDPUTF();
								// The notification id is the ack id's hash, so a repeated ack id
								// replaces its earlier notification instead of adding another.
								NotificationUtl.SendNotification(getApplicationContext(), content, ackid.hashCode());
								// The ack is sent only after the notification call returns; an
								// exception while reading or showing skips it.
								client.backMessage(ackid, userid);
							} catch (Exception e) {
								Log.e("udp", "push message: " + e);
							}
						}
					});
					client.login();
				} catch (Exception e) {
					Log.e("udp", "online: " + e);
				}
			}
		}, "online").start();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
