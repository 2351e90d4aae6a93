/*
 * Starts the server stand-ins once per JVM, for the tests and the start: the platform gateway
 * (PlatformServer). Host names reach them through stubs/hosts (-Djdk.net.hosts.file).
 */
package stubs;

public class StubServers {

    private static PlatformServer platform;

    public static synchronized PlatformServer platform() {
        start();
        return platform;
    }

    public static synchronized void start() {
        if (platform != null) {
            return;
        }
        try {
            platform = new PlatformServer();
            platform.start();
        } catch (Exception e) {
            throw new IllegalStateException("server stand-ins did not start", e);
        }
    }
}
