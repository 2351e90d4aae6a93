/*
 * Starts the server stand-ins once per JVM, for the tests and the start: the platform gateway
 * (PlatformServer), the game-center server (GameCenterServer) and the push-notice server
 * (PushNoticeServer, UDP). Host names reach them through stubs/hosts (-Djdk.net.hosts.file).
 */
package stubs;

public class StubServers {

    private static PlatformServer platform;
    private static GameCenterServer gameCenter;
    private static PushNoticeServer pushNotice;

    public static synchronized PlatformServer platform() {
        start();
        return platform;
    }

    public static synchronized GameCenterServer gameCenter() {
        start();
        return gameCenter;
    }

    public static synchronized PushNoticeServer pushNotice() {
        start();
        return pushNotice;
    }

    public static synchronized void start() {
        if (platform != null) {
            return;
        }
        try {
            platform = new PlatformServer();
            platform.start();
            gameCenter = new GameCenterServer(platform);
            gameCenter.start();
            pushNotice = new PushNoticeServer();
        } catch (Exception e) {
            throw new IllegalStateException("server stand-ins did not start", e);
        }
    }
}
