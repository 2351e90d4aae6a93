/*
 * Tests ApkDownloader when a resume point is saved in the game_update_progress preferences: once
 * with no file on disk, and once with a full-length file of junk while the server's
 * updateIgnoresRange switch is on. The callback writes the saved path, or a "failed: " text, into
 * the shared outcome slot, and each test polls it with Results.await and then reads the file at
 * that path.
 */
package com.multi.sdk.update.net;

import static org.junit.Assert.*;

import android.app.Activity;
import com.multi.sdk.platform.model.network.Results;
import com.multi.sdk.update.callback.DownloadCallBack;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.PlatformServer;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    /**
     * One slot shared by the callback and the await condition; JUnit makes a new instance per
     * test, so it starts null each time.
     */
    private final String[] outcome = new String[1];

    private ApkDownloader downloader(Activity activity, String name) {
        return new ApkDownloader(activity, "https://gateway.platform.example/update.apk", name, new DownloadCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long totalSize, long currentSize, long downloadSpeed) {
            }

            @Override
            public void onComplete(String absolutePath) {
                outcome[0] = absolutePath;
            }

            @Override
            public void onFail(Exception e) {
                outcome[0] = "failed: " + e.getMessage();
            }
        });
    }

    @Test
    public void savedOffsetWithoutTheFileDownloadsTheWholeApk() {
        StubServers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Saves offset 300 under v2 and writes no v2.apk, so alreadyDownload must be false and the
        // length check must see the whole stubs/data/update.apk.
        activity.getSharedPreferences("game_update_progress", 0).edit().putLong("v2", 300).commit();
        ApkDownloader downloader = downloader(activity, "v2");
        assertFalse(downloader.alreadyDownload());
        downloader.startDownload();
        Results.await(() -> outcome[0] != null);
        // outcome[0] is the message, so a failure text is shown when onFail ran instead of
        // onComplete.
        assertTrue(outcome[0], new File(outcome[0]).exists());
        assertEquals(new File("stubs/data/update.apk").length(), new File(outcome[0]).length());
    }

    @Test
    public void resumeAnsweredWithTheWholeFileIsWrittenFromTheStartAndASecondStartIsIgnored() throws Exception {
        PlatformServer server = StubServers.platform();
        server.reset();
        server.updateIgnoresRange = true;
        server.updateChunkMillis = 300;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] served = Files.readAllBytes(new File("stubs/data/update.apk").toPath());
        ApkDownloader downloader = downloader(activity, "v3");
        // The stale v3.apk is written into this folder, at the path the test expects the download
        // to use.
        File parent = downloader.getSaveParentDir(activity);
        assertTrue(parent.isDirectory() || parent.mkdirs());
        // Full length but every byte 'x', so any of these bytes left in the result fails the
        // byte-for-byte compare at the end.
        byte[] partial = new byte[served.length];
        Arrays.fill(partial, (byte) 'x');
        Files.write(new File(parent, "v3.apk").toPath(), partial);
        activity.getSharedPreferences("game_update_progress", 0).edit().putLong("v3", 300).commit();

        downloader.startDownload();
        // The second start comes straight after the first; the result must still equal the served
        // bytes exactly, with no doubled or mixed write.
        downloader.startDownload();
        Results.await(() -> outcome[0] != null);
        // Matches only if the file was written from offset 0, even though 300 was saved.
        assertArrayEquals(served, Files.readAllBytes(new File(outcome[0]).toPath()));
        server.reset();
    }
}
