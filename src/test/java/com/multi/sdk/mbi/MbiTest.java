/*
 * Follows BI events from MBICenter.log into the game log file, through UploadTask's zipping into
 * bi/zip, to the stub platform server. A failed upload must keep the zip and a successful one
 * delete it, so events are kept until the server has them.
 */
package com.multi.sdk.mbi;

import static org.junit.Assert.*;

import android.app.Application;
import com.multi.sdk.mbi.core.MBIEntity;
import com.multi.sdk.mbi.task.UploadTask;
import com.multi.sdk.platform.model.network.Results;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.PlatformServer;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MbiTest {

    @Test
    public void eventsAreLoggedZippedUploadedAndDeletedOnlyOnSuccess() throws Exception {
        PlatformServer server = StubServers.platform();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(app.getFilesDir(), "bi/log/game.log");
        File zipDir = new File(app.getFilesDir(), "bi/zip");

        MBICenter.mbi().init(app, false, 1001, 101, "0", "1.0", "dev-1", "35", "model", "x86", "NAN", "1080*1920", false,
                "https://bi.platform.example/receive/log");
        MBICenter.mbi().updateUserId("u1");
        MBICenter.mbi().log(100, "first");
        MBICenter.mbi().log(101, "second");
        // Logging is asynchronous, so the test polls until both lines are written.
        Results.await(() -> log.exists() && lines(log).size() == 2);
        assertTrue(lines(log).get(1).contains("\"code\":101"));
        assertTrue(lines(log).get(1).contains("\"userId\":\"u1\""));

        MBIEntity entity = new MBIEntity(1001, 101, "0", "1.0", "dev-1", "35", "model", "x86", "NAN", "1080*1920", false, "WIFI");
        new UploadTask(app, entity, "https://bi.platform.example/nothing").run();
        File[] kept = zipDir.listFiles();
        assertEquals(1, kept.length);
        // The zip name joins a twelve-digit prefix with the entity's fields, giving
        // ..._0_1001_101_1.0_dev-1.zip here; the log itself is gone once zipped.
        assertTrue(kept[0].getName().matches("\\d{12}_0_1001_101_1\\.0_dev-1\\.zip"));
        assertFalse(log.exists());

        new UploadTask(app, entity, "https://bi.platform.example/receive/log").run();
        assertEquals(0, zipDir.listFiles().length);
        assertEquals(2, server.biEvents.size());
        assertTrue(server.biEvents.get(0).contains("\"extend\":\"first\""));
    }

    /**
     * Returns an empty list when the file is missing or unreadable, so polling predicates never
     * throw.
     */
    private static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (Exception e) {
            return java.util.Collections.emptyList();
        }
    }
}
