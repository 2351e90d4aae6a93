/*
 * Exercises the game-center side of the SDK under Robolectric against local stub servers: local
 * notifications scheduled through JobScheduler and posted by NotificationJobService, alarm
 * broadcasts, the socket-based push-notice client run inside OnlineService, and voice recording,
 * playback, upload and download. Each test sets up a GameCenterActivity first and checks posted
 * notifications through the shadow NotificationManager with text(id). setUp must run before any
 * SDK call: it clears JobServiceHelper's static state, starts the stub servers and grants the
 * SDK's permissions.
 */
package com.ixnevio.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import com.ixnevio.android.service.OnlineService;
import com.ixnevio.audiomp3.AudioRecorderMain;
import com.ixnevio.audiomp3.HttpVedioUtil;
import com.ixnevio.gamecenter.GameCenterActivity;
import com.ixnevio.push.alarm.AlarmCallBackReciever;
import com.ixnevio.push.alarm.AlarmUtl;
import com.ixnevio.push.job.JobServiceHelper;
import com.ixnevio.push.job.NotificationJobService;
import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.model.network.Results;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.GameCenterServer;
import stubs.PushNoticeServer;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LocalPushVoiceTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // each test has a new Application; the helper and its callback keep the process's first one
        for (String name : new String[]{"helper", "mCallback"}) {
            // Both are static fields, so set(null, null) clears them, and the next use of
            // JobServiceHelper has no helper or callback tied to the previous test's Application.
            java.lang.reflect.Field field = JobServiceHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(SDKPlatform.permissions);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds JobParameters through the framework's hidden constructor; only the job id and the
     * extras are filled in, and every other argument is null, zero or false.
     */
    private static JobParameters job(int id, PersistableBundle extras) {
        return new JobParameters(null, null, id, extras, null, null, 0, false, false, false, null, null, null);
    }

    /**
     * Returns null when nothing was posted under the id, so one call checks both absence and
     * content text.
     */
    private String text(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void scheduledNotificationIsPostedByTheJobAndCanBeCancelled() {
        GameCenterActivity game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // The delay is given in seconds: 60 must become a minimum latency of 60 * 1000 = 60000 ms
        // on job 7.
        game.scheduleLocalNotification("体力已满", 60, 7);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo pending = scheduler.getPendingJob(7);
        assertEquals(60 * 1000, pending.getMinLatencyMillis());
        // Thirty days is 2,592,000 s, so the latency is 2,592,000,000 ms, above Integer.MAX_VALUE
        // (2,147,483,647); the long expectation holds only if the conversion is never done in int
        // arithmetic.
        game.scheduleLocalNotification("月卡到期", 30 * 24 * 3600, 9);
        assertEquals(30L * 24 * 3600 * 1000, scheduler.getPendingJob(9).getMinLatencyMillis());

        NotificationJobService service = Robolectric.buildService(NotificationJobService.class).create().get();
        // Runs the job as the scheduler would, with the extras the scheduling call stored, so the
        // content text travels through the PersistableBundle.
        service.onStartJob(job(7, pending.getExtras()));
        assertEquals("体力已满", text(7));
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals(app.getString(app.getApplicationInfo().labelRes), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName()), posted.getSmallIcon().getResId());

        // A job whose extras carry no content posts nothing, so the count stays at the one
        // notification from job 7.
        service.onStartJob(job(8, new PersistableBundle()));
        assertNull(text(8));
        assertEquals(1, shadowOf(notifications).size());

        game.cancelLocalNotification(7);
        assertNull(scheduler.getPendingJob(7));
    }

    @Test
    public void alarmBroadcastPostsByItsJobId() {
        Robolectric.buildActivity(GameCenterActivity.class).setup();
        AlarmCallBackReciever receiver = new AlarmCallBackReciever();
        // The notification id comes from the JOB_ID_KEY extra, here 3.
        receiver.onReceive(app, new Intent(AlarmUtl.YK_NOTIFICATION).putExtra(AlarmUtl.CONTENT_KEY, "活动开始").putExtra(AlarmUtl.JOB_ID_KEY, 3));
        assertEquals("活动开始", text(3));
        receiver.onReceive(app, new Intent(AlarmUtl.YK_NOTIFICATION).putExtra(AlarmUtl.CONTENT_KEY, "无编号"));
        assertEquals(1, shadowOf(notifications).size());
        // torn down, then torn down again by a later screen
        AlarmUtl.GetAlarmUtl(app).onDestory();
        AlarmUtl.GetAlarmUtl(app).onDestory();
    }

    @Test
    public void pushNoticeClientLogsInShowsMessagesAcksAndPings() throws Exception {
        PushNoticeServer server = StubServers.pushNotice();
        server.reset();
        GameCenterActivity game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // startPushNotice starts OnlineService with an Intent that Robolectric only records, so
        // the test takes that Intent and runs the service's create and startCommand itself.
        game.startPushNotice("push.ixnevio.example", PushNoticeServer.PORT, "player1");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OnlineService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(OnlineService.class, started).create().startCommand(0, 1);
        Results.await(() -> OnlineService.islogin);
        assertTrue(server.pings.isEmpty());
        server.push("player1", "m-1", "城战即将开始");
        Results.await(() -> !server.acks.isEmpty());
        // The ack joins the server-assigned id for player1 and the message id with a colon; an id
        // of 5 and message m-1 would give 5:m-1.
        assertEquals(server.userIds.get("player1") + ":m-1", server.acks.get(0));
        // The notification id is the message id's String.hashCode, so posting is keyed by message
        // id.
        assertEquals("城战即将开始", text("m-1".hashCode()));
        // Polls every 200 ms for up to 30 s for the first ping, then fails if none has arrived.
        long end = System.currentTimeMillis() + 30000;
        while (server.pings.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertFalse(server.pings.isEmpty());

        // closed, its threads end; logged in again, messages arrive on the new socket
        com.ixnevio.pushNotice.PushNoticeClient client = com.ixnevio.pushNotice.PushNoticeClient.getIntence();
        java.net.SocketAddress before = server.clients.get("player1");
        client.close();
        // close must end both the receiving and the ping thread, found by their exact names.
        Results.await(() -> threads("udpreciver") == 0 && threads("udpping") == 0);
        client.reLogin();
        Results.await(() -> !before.equals(server.clients.get("player1")));
        server.push("player1", "m-2", "再次登录");
        Results.await(() -> server.acks.size() == 2);
        // Exactly one receiver thread after the second login: the first session's thread neither
        // survived nor was duplicated.
        assertEquals(1, threads("udpreciver"));
    }

    private static long threads(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name)).count();
    }

    @Test
    public void voiceIsRecordedToMp3PlayedDownloadedAndUploaded() throws Exception {
        GameCenterActivity game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        String dir = new File(app.getFilesDir(), "voice").getPath() + "/";
        assertTrue(AudioRecorderMain.startRecording(game, 2, "v.raw", "v.mp3", dir));
        Thread.sleep(300);
        long length = AudioRecorderMain.stopRecording(game, 0);
        assertTrue(length > 0);
        byte[] mp3 = Files.readAllBytes(new File(dir, "v.mp3").toPath());
        // An MP3 that starts with a frame header has 0xFF as its first byte, since every frame
        // sync begins with eleven set bits.
        assertEquals((byte) 0xFF, mp3[0]);

        assertTrue(AudioRecorderMain.startRecording(game, 2, "v.raw", "v.mp3", dir));
        // Starting a new recording removes the previous mp3 at once; it reappears only when
        // stopRecording encodes the new one.
        assertFalse(new File(dir, "v.mp3").exists());
        AudioRecorderMain.stopRecording(game, 0);
        assertTrue(new File(dir, "v.mp3").exists());

        android.media.MediaPlayer[] created = new android.media.MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        // Registers v.mp3 with the shadow player as 1000 ms of media with no preparation delay, so
        // playRecording can prepare and start it without a real decoder.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "v.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioRecorderMain.playRecording(game, "v.mp3", dir);
        assertTrue(created[0].isPlaying());

        String[] answer = new String[1];
        HttpVedioUtil.getIntence().httpPostBinary("http://gamecenter.ixnevio.example/voice/upload", dir, "v.mp3", str -> answer[0] = str);
        Results.await(() -> answer[0] != null);
        assertEquals("http://gamecenter.ixnevio.example/voice/v.mp3", answer[0]);
        GameCenterServer center = StubServers.gameCenter();
        // The stub kept the uploaded bytes under the file's name, and they must match the local
        // file exactly.
        assertArrayEquals(Files.readAllBytes(new File(dir, "v.mp3").toPath()), center.voices.get("v.mp3"));

        String downloads = new File(app.getFilesDir(), "downloads").getPath();
        File stale = new File(downloads, "old.mp3");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        // With v.mp3 not yet downloaded, the folder is cleared first, which removes old.mp3, and
        // then the file is fetched into it.
        AudioRecorderMain.playRecordingDownUrl(game, answer[0], downloads);
        assertFalse(stale.exists());
        assertTrue(new File(downloads, "v.mp3").exists());
        assertTrue(stale.createNewFile());
        // v.mp3 is present now, so this call leaves the folder alone and the stale file survives.
        AudioRecorderMain.playRecordingDownUrl(game, answer[0], downloads);
        assertTrue(stale.exists());
    }
}
