/*
 * Wraps one DatagramSocket that talks to a fixed server ip and port. connect creates the socket
 * and a reusable receive packet, and send writes bytes on a short-lived thread. recive reads one
 * datagram, drops it unless it came from the server, and passes it to the handler registered for
 * its leading id. close releases the socket and packets, so connect must run again before the next
 * send or receive.
 */
package com.ixnevio.udp;

import com.ixnevio.io.UDPByteBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;

/**
 * udp连接 处理udp的接收和发送以及连接的创建和关闭
 */
public class UDPConnect {
	/**
	 * Size of the buffer for one incoming datagram; a longer datagram is cut to this length.
	 */
	public static int DEFAULT_RECIVE_LENGTH = 65500;// 默认接收内容长度
	public static int DEFAULT_RECIVE_TIMEOUT = 10000;// 默认发送内容的超时时间
	private String ip;
	private int port;
	private DatagramSocket ds;
	private DatagramPacket reciveDP;
	private DatagramPacket sendDP;
	/**
	 * Shared by every receive; each datagram overwrites its contents.
	 */
	private byte[] reciveBuffer;
	private int reciveLength;
	private HashMap<Integer, IMessageHandler> handlerMap = new HashMap<Integer, IMessageHandler>();


	public UDPConnect(String ip, int port) {
		this.ip = ip;
		this.port = port;
		this.reciveLength = DEFAULT_RECIVE_LENGTH;
		initReciveBuffer();
	}

	public UDPConnect(String ip, int port, int reciveLength) {
		this.ip = ip;
		this.port = port;
		this.reciveLength = reciveLength;
		initReciveBuffer();
	}
	
	private void initReciveBuffer(){
		reciveBuffer = new byte[this.reciveLength];
	}
	

	/**
	 * 关闭连接
	 */
	public void close() {
		if (ds != null) {
			ds.close();
		}
		ds = null;
		sendDP = null;
		reciveDP = null;
	}

	/**
	 * 创建udp socket和接收包
	 * 
	 * @throws SocketException
	 */
	public void connect() throws SocketException {
		if (ds == null) {
			// The socket binds to any free local port, which getLocalPort reports.
			ds = new DatagramSocket();
		}
		if (reciveDP == null) {
			reciveDP = new DatagramPacket(reciveBuffer, reciveBuffer.length);
		}
	}

	
	/**
	 * 获取本地端口
	 * 
	 * @return 端口号
	 */
	public int getLocalPort() {
		// Returns 0 before connect or after close.
		return ds == null ? 0 : ds.getLocalPort();
	}
	
	/**
	 * 发送
	 * 
	 * @param src
	 *            发送的内容源
	 * @throws IOException
	 */
	public void send(UDPByteBuffer src) throws IOException {
		send(src.toArray(),DEFAULT_RECIVE_TIMEOUT);
	}
	
	/**
	 * 发送
	 * 
	 * @param src
	 *            发送的内容源
	 * @throws IOException
	 */
	public void send(byte[] src) throws IOException {
		send(src, DEFAULT_RECIVE_TIMEOUT);
	}
	
	/**
	 * 在新线程中发送
	 * 
	 * @param bytes
	 *            发送的内容源
	 * @param timeout
	 *            发送超时时间(未使用)
	 * @throws IOException
	 */
	public void send(final byte[] bytes, int timeout) throws IOException {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Concurrent sends take turns here because they share sendDP.
					synchronized (UDPConnect.this) { // 共用一个发送包
						if (sendDP == null) {
							// The server address is resolved only when the packet is first built;
							// later sends replace just the data and length.
							sendDP = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ip), port);
						} else {
							sendDP.setData(bytes);
						}
						ds.send(sendDP);
					}
				} catch (Exception e) {
					
				}
			}
		}, "udpsend").start();
		
	}

	/**
	 * 处理收到的消息
	 */
	public void recive() {
		try {
			// Blocks until a datagram arrives, since no socket timeout is set.
			ds.receive(reciveDP);

			if (!isFromServer(reciveDP)) {
				return;
			}

			UDPByteBuffer reciveBuffer = new UDPByteBuffer(reciveDP.getData(), reciveDP.getOffset(), reciveDP.getLength());
			// The first number in the payload selects the handler; ids with no handler are
			// ignored.
			int id = reciveBuffer.readUDPNumber();
			if (handlerMap.containsKey(id)) {
				IMessageHandler handler = handlerMap.get(id);
				if (handler != null) {
					handler.read(UDPConnect.this, reciveBuffer);
				}
			}
			
		}catch (IOException io) {
			io.printStackTrace();
		}
		
	}

	/**
	 * 判断收到的包是否来自连接的服务器地址和端口
	 */
	private boolean isFromServer(DatagramPacket packet) throws IOException {
		InetAddress source = packet.getAddress();
		// A packet is accepted only when both its port and its address match the configured
		// server.
		if (source == null || packet.getPort() != port) {
			return false;
		}
		return source.equals(InetAddress.getByName(ip));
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
		if (!handlerMap.containsKey(id))// 如果该类主键已经存在就不加了
			handlerMap.put(id, event);
	}

	
}
