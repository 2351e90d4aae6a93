/*
 * Keeps one UDP client to a push server. init builds the singleton and sets the user name; login
 * sends a signed login packet and starts a receive thread and a ping thread; backMessage sends
 * signed acknowledgements for pushes. Each packet starts with a type byte: 0 for ping, 1 for
 * login, 2 for ack. Incoming messages go to handlers registered with setHandler on the shared
 * UDPConnect. close stops both threads and the socket, and getIntence returns null until init has
 * run.
 */
package com.ixnevio.pushNotice;

import android.util.Log;

import com.ixnevio.android.service.OnlineService;
import com.ixnevio.android.utl.Util;
import com.ixnevio.io.UDPByteBuffer;
import com.ixnevio.udp.IMessageHandler;
import com.ixnevio.udp.UDPConnect;

import java.net.SocketException;

public class PushNoticeClient {
	private static PushNoticeClient pushNoticeClient;
	private static String username;
	private UDPConnect connect;
	private Thread thread;
	/**
	 * Shared stop flag for both loops; setRun(false) ends them after their current sleep.
	 */
	public volatile boolean isRun = true;
	private static boolean isInit=false;
	private Thread pingThread ;

	public static void init(String ip,int port,String name) throws SocketException {
		synchronized (PushNoticeClient.class) {
			if (pushNoticeClient == null) {
				pushNoticeClient = new PushNoticeClient(ip,port);
			}
			// Updated on every init even when the client already exists, so the next login uses
			// the latest name.
			username = name;
			isInit=true;
		}
	}

	public static PushNoticeClient getIntence(){
		if(!isInit){
			System.err.println("PushNoticeClient not init");
			return null;
		}
		return pushNoticeClient;
	}
	
	private PushNoticeClient(String ip, int port) throws SocketException {
			
		connect = new UDPConnect(ip, port);
		connect.connect();
	}

	public void backMessage(String ackid, long userid) 
			throws Exception {
		// Acks with no id or a zero user id are only logged, not sent.
		if(ackid==null||"".equals(ackid)||userid==0){
			Log.d("udp", "backmessage:"+ackid);
			Log.d("udp", "backuserid:"+userid);
		}else{
			long time = System.currentTimeMillis();
			// The sign input is the plain concatenation of time, user id and ack id; for example,
			// time 1000, userid 5 and ackid "a" give "10005a".
			String md5str = time+""+userid+ackid;
			Log.d("udp", "md5str:"+time+""+userid+ackid);
			String sign = Util.md5(md5str);
			Log.d("udp", "sign:"+sign);
			UDPByteBuffer ackPacket = new UDPByteBuffer();
			// 包类型
			ackPacket.writeUDPByte(2);
			// 校验
			ackPacket.writeUDPUTF(sign);
			// 时间
			ackPacket.writeUDPLong(time);
			// userid
			ackPacket.writeUDPLong(userid);
			// push消息uid
			ackPacket.writeUDPUTF(ackid);
			connect.send(ackPacket);
			 Log.d("udp", "backmessage:"+ackid);
			 Log.d("udp", "backuserid:"+userid);
		}
		
	}

	public void close() {
		if (connect != null) {
			connect.close();
		}
		if(thread!=null){
			thread.interrupt();
			thread = null;
		}
		if(pingThread!=null){
			pingThread.interrupt();
			pingThread = null;
		}
	}

	public void login() throws Exception {

		synchronized (this) {
			if (connect == null) {

			} else {
				// Recreates the socket when close has cleared it, so login works again after
				// close.
				connect.connect();
				
				// Threads start only when the field is null; close sets both to null, so reLogin
				// starts fresh ones.
				if (thread == null) {
					thread = new Thread(new UdpreciverRunnable(), "udpreciver");
					thread.start();
				}
				if(pingThread==null){
					pingThread = new Thread(new UdpPingRunnable(), "udpping");
					pingThread.start();
				}
				long time = System.currentTimeMillis();
				// The login sign is the MD5 of the millisecond time followed by the user name; the
				// same time is sent in the packet.
				String sign = Util.md5(time+username);
				// 发送登录包
				UDPByteBuffer loginPacket = new UDPByteBuffer();
				// 包类型
				loginPacket.writeUDPByte(1);
				// 校验
				loginPacket.writeUDPUTF(sign);
				// 时间
				loginPacket.writeUDPLong(time);
				// 用户名
				loginPacket.writeUDPUTF(username);
				Log.d("udp", "1");
				Log.d("udp", sign);
				Log.d("udp", time+"");
				Log.d("udp", username);
				connect.send(loginPacket);

			}
		}
	}

	public void reLogin() throws Exception {
		close();
		login();
	}

	/**
	 * 设置监听事件
	 * 
	 * @param id
	 *            监听的消息id
	 * @param event
	 *            监听类
	 */
	public void setHandler(int id, IMessageHandler event) {
		connect.setHandler(id, event);
	}
	
	class UdpPingRunnable implements Runnable{
		@Override
		public void run() {

			while (isRun) {
				try {
					// Pings every 20 s, and only while OnlineService reports a login.
					Thread.sleep(20*1000);
					if(connect==null||!OnlineService.islogin){
						continue;
					}
					UDPByteBuffer ping = new UDPByteBuffer();
					ping.writeUDPByte(0);
					connect.send(ping);
					Log.d("udp", "ping");
				} catch (InterruptedException e) {
					// An interrupt from close ends the thread.
					return; // close()
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	class UdpreciverRunnable implements Runnable {
		@Override
		public void run() {
			while (isRun) {
				try {
					Thread.sleep(1000);
					if(connect!=null){
						// Each pass waits one second, then blocks in recive until a datagram
						// arrives.
						connect.recive();
					}
				} catch (InterruptedException e) {
					return; // close()
				}
			}
		}

	}

	public void setRun(boolean run) {
		this.isRun = run;
	}
}
