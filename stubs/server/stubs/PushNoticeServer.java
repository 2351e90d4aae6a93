/*
 * Stand-in for the push-notice server (a game's server, not rebuilt): UDP on 127.0.0.1:9300. It
 * answers a signed login packet with the user's id, keeps the client's address, sends it messages
 * when the caller asks (push), and records signed acknowledgements and pings.
 */
package stubs;

import com.ixnevio.android.utl.Util;
import com.ixnevio.io.UDPByteBuffer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushNoticeServer {

    public static final int PORT = 9300;

    /** username -> the client's address */
    public final Map<String, SocketAddress> clients = new ConcurrentHashMap<>();
    /** username -> user id */
    public final Map<String, Long> userIds = new ConcurrentHashMap<>();
    /** acknowledged message ids, as "userid:ackid" */
    public final List<String> acks = new CopyOnWriteArrayList<>();
    public final List<SocketAddress> pings = new CopyOnWriteArrayList<>();
    private final DatagramSocket socket;

    PushNoticeServer() throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread thread = new Thread(this::serve, "push-notice-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void reset() {
        clients.clear();
        acks.clear();
        pings.clear();
    }

    /** Sends one message (id 3: ack id, content) to a logged-in user. */
    public void push(String username, String ackId, String content) throws Exception {
        UDPByteBuffer message = new UDPByteBuffer();
        message.writeUDPByte(3);
        message.writeUDPUTF(ackId);
        message.writeUDPUTF(content);
        send(clients.get(username), message);
    }

    private void send(SocketAddress to, UDPByteBuffer buffer) throws Exception {
        byte[] bytes = buffer.toArray();
        socket.send(new DatagramPacket(bytes, bytes.length, to));
    }

    private void serve() {
        byte[] buffer = new byte[65500];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                UDPByteBuffer in = new UDPByteBuffer(packet.getData(), packet.getOffset(), packet.getLength());
                switch (in.readUDPNumber()) {
                    case 0:
                        pings.add(packet.getSocketAddress());
                        break;
                    case 1: {
                        String sign = in.readUDPUTF();
                        long time = in.readUDPLong();
                        String username = in.readUDPUTF();
                        if (!sign.equals(Util.md5(time + username))) {
                            break;
                        }
                        clients.put(username, packet.getSocketAddress());
                        long userId = userIds.computeIfAbsent(username, name -> 500000L + userIds.size());
                        UDPByteBuffer answer = new UDPByteBuffer();
                        answer.writeUDPByte(1);
                        answer.writeUDPLong(userId);
                        send(packet.getSocketAddress(), answer);
                        break;
                    }
                    case 2: {
                        String sign = in.readUDPUTF();
                        long time = in.readUDPLong();
                        long userId = in.readUDPLong();
                        String ackId = in.readUDPUTF();
                        if (sign.equals(Util.md5(time + "" + userId + ackId))) {
                            acks.add(userId + ":" + ackId);
                        }
                        break;
                    }
                    default:
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
