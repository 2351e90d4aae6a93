package com.multi.sdk.update.net;

import static org.junit.Assert.*;

import android.app.Activity;
import com.multi.sdk.platform.model.network.Results;
import com.multi.sdk.update.callback.DownloadCallBack;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    @Test
    public void savedOffsetWithoutTheFileDownloadsTheWholeApk() {
        StubServers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("game_update_progress", 0).edit().putLong("v2", 300).commit();
        String[] outcome = new String[1];
        ApkDownloader downloader = new ApkDownloader(activity, "https://gateway.platform.example/update.apk", "v2", new DownloadCallBack() {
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
        assertFalse(downloader.alreadyDownload());
        downloader.startDownload();
        Results.await(() -> outcome[0] != null);
        assertTrue(outcome[0], new File(outcome[0]).exists());
        assertEquals(new File("stubs/data/update.apk").length(), new File(outcome[0]).length());
    }
}
