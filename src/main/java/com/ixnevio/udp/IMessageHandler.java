/*
 * Handler that PushNoticeClient.setHandler binds to one message id; read parses the rest of the
 * packet.
 */
package com.ixnevio.udp;

import com.ixnevio.io.UDPByteBuffer;

/**
 * 处理一种消息id的udp消息，buffer 已读过消息id
 */
public interface IMessageHandler {
	void read(UDPConnect connect, UDPByteBuffer buffer);
}
