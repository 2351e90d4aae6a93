/*
 * Tests the game shell under Robolectric against stub platform and game-center servers. Each test
 * calls GameCenterActivity's Unity-facing methods directly and then reads what UnityPlayer
 * recorded or what the stubs received. setUp resets both stubs, clears Unity's messages, sets
 * RhPlatform's pay answer to UNPAID and grants the SDK's permissions, while tearDown clears the
 * tracked dialogs. startGame and loginAndEnterServer are shared preludes, and unity waits through
 * Results.await for a message under a key.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import com.ixnevio.gamecenter.DB.DatabaseManager;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.gamecenter.utl.IxnevioCommProgressDialog;
import com.ixnevio.gamecenter.utl.IxnevioCustomProgressDialog;
import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.model.network.Results;
import com.rhsdk.platform.RhPlatform;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.GameCenterServer;
import stubs.PlatformServer;
import stubs.StubServers;

/** The shell's jobs, with Unity's part played here: Unity's calls on GameCenterActivity, its messages read back. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    /**
     * The two permissions the launcher asks for, in the order it asks. Tests that cover the
     * launcher deny both so that each must be requested.
     */
    private static final String[] SHELL_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

    private PlatformServer platform;
    private GameCenterServer gameCenter;
    private Application app;
    private GameCenterActivity game;

    @Before
    public void setUp() throws Exception {
        platform = StubServers.platform();
        platform.reset();
        gameCenter = StubServers.gameCenter();
        gameCenter.reset();
        UnityPlayer.clear();
        // With this answer every purchase ends in pay_failed, as
        // buyingChecksTheListThenOrdersAndPays expects.
        RhPlatform.getInstance().setPayAnswer(RhPlatform.PayAnswer.UNPAID);
        app = RuntimeEnvironment.getApplication();
        // Grants every permission in SDKPlatform.permissions up front; tests that need a refusal
        // deny their permissions explicitly.
        shadowOf(app).grantPermissions(SDKPlatform.permissions);
    }

    @After
    public void tearDown() {
        // Shown dialogs are tracked statically, so they are cleared between tests to keep
        // getLatestDialog limited to the current test.
        ShadowDialog.reset();
    }

    /** What Unity's game object received last under this key, waiting for it. */
    static String unity(String key) {
        // There is no since index here. The whole list is searched, so a message left from earlier
        // in the same test matches at once, and tests call UnityPlayer.clear() when they need a
        // fresh one.
        Results.await(() -> find(key) != null);
        return find(key);
    }

    static String find(String key) {
        List<UnityPlayer.Message> messages = UnityPlayer.messages();
        // Newest first, so the last message under the key is returned, or null if there is none.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).method.equals(key)) {
                return messages.get(i).message;
            }
        }
        return null;
    }

    /** Answers the activity's pending permission request as the system does. */
    static void answer(android.app.Activity activity, int result) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction()));
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every permission in the request gets the same result. 0 means granted and also grants
        // the permissions in the app; any other value, such as -1, leaves them denied.
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        if (result == 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Sent back as RESULT_OK with the names and per-name results, the shape the system's
        // permission request returns.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private GameCenterActivity startGame() {
        game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // channelInitSucc is Unity's init call; unity("init_success") blocks until the SDK has
        // answered it.
        game.channelInitSucc();
        unity("init_success");
        return game;
    }

    private void loginAndEnterServer() throws Exception {
        startGame();
        game.accountLogin("");
        // A normal login answers with an empty login_success payload.
        assertEquals("", unity("login_success"));
        game.accountLoginServer("1");
        // Waits for the goods list that the server login delivers.
        unity("pay_goods_list");
    }

    @Test
    public void launcherAsksEachPermissionThenOpensTheGame() throws Exception {
        // Both shell permissions start denied, so each one has to be requested.
        shadowOf(app).denyPermissions(SHELL_PERMISSIONS);
        // a new process: nothing asked yet
        java.lang.reflect.Field asked = IxnevioPermissionActivity.class.getDeclaredField("currentRequestPermission");
        asked.setAccessible(true);
        asked.set(null, null);
        ActivityController<IxnevioPermissionActivity> controller = Robolectric.buildActivity(IxnevioPermissionActivity.class).setup();
        IxnevioPermissionActivity launcher = controller.get();
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("許可請求", shadowOf(intro).getTitle().toString());
        // turned while the intro shows, before any request: the intro comes back
        Bundle turned = new Bundle();
        // Saving state and rebuilding before the intro is accepted must show a fresh intro dialog
        // rather than the old one.
        controller.saveInstanceState(turned);
        Robolectric.buildActivity(IxnevioPermissionActivity.class).setup(turned);
        assertNotSame(intro, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("許可請求", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Accepting the first intro and idling sends the first request, for READ_PHONE_STATE
        // alone.
        intro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{SHELL_PERMISSIONS[0]}, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);

        // Granting the first permission moves the launcher on to RECORD_AUDIO alone.
        answer(launcher, 0);
        assertArrayEquals(new String[]{SHELL_PERMISSIONS[1]}, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);

        // recreated by the system: it asks for the permission it was at
        answer(launcher, -1);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        IxnevioPermissionActivity again = Robolectric.buildActivity(IxnevioPermissionActivity.class).setup(saved).get();
        assertArrayEquals(new String[]{SHELL_PERMISSIONS[1]}, shadowOf(again).getLastRequestedPermission().requestedPermissions);

        // refused for good there: the grant made in Settings is read
        answer(again, -1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(SHELL_PERMISSIONS[1]);
        // The result code is RESULT_CANCELED, yet the grant made in Settings is still picked up
        // when the launcher gets the result back.
        shadowOf(again).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        // With every permission held, the launcher starts GameCenterActivity and finishes itself.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());

        // the intro is shown once
        IxnevioPermissionActivity later = Robolectric.buildActivity(IxnevioPermissionActivity.class).setup().get();
        assertEquals(GameCenterActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionIsExplainedThenSentToSettings() {
        shadowOf(app).denyPermissions(SHELL_PERMISSIONS);
        IxnevioPermissionActivity launcher = Robolectric.buildActivity(IxnevioPermissionActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the rationale flag set, a refusal shows the explanation dialog carrying the
        // device-ID message instead of going to settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(SHELL_PERMISSIONS[0], true);
        answer(launcher, -1);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取设备号可以准确统计数据，提供更好的游戏体验。", shadowOf(notice).getMessage().toString());

        // Accepting the explanation asks again. This time the flag is off, so the refusal leads to
        // the dialog that opens settings.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(SHELL_PERMISSIONS[0], false);
        answer(launcher, -1);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Other activity starts for result may come first; the loop skips ahead to the settings
        // intent, whose data must be "package:" followed by this app's package name.
        while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
            intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        }
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void gameStartInitsTheSdkAndReportsTheStep() throws Exception {
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Turning notifications off makes startGame show the push-notification prompt.
        shadowOf(notifications).setNotificationsEnabled(false);
        startGame();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("城主大人,打开消息推送,准时参加各种精彩活动.", shadowOf(prompt).getMessage().toString());
        // After the dialogs are cleared, a second GameCenterActivity must not show that prompt
        // again.
        ShadowDialog.reset();
        Robolectric.buildActivity(GameCenterActivity.class).setup();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("城主大人"));
        }

        // The activity takes its deviceId from the SDK config and also keeps a non-empty ID of its
        // own.
        assertEquals("101", game.TRUE_PLATFORM);
        assertEquals(SDKPlatform.config().deviceId(), game.deviceId);
        assertFalse(game.ixnevio_deviceid.isEmpty());
        // The start-up step report is sent asynchronously; its first entry carries step=-1.
        Results.await(() -> !gameCenter.reports("/log/step").isEmpty());
        assertTrue(gameCenter.reports("/log/step").get(0).contains("step=-1"));
    }

    @Test
    public void loginGoesThroughTheGameCenterWithThePlatformRewritten() throws Exception {
        startGame();
        game.accountLogin("");
        unity("login_success");
        // The stub holds a single user after login, and the activity must have adopted that user's
        // ID and set its server-list URL.
        PlatformServer.User user = platform.usersByOpenId.values().iterator().next();
        assertEquals(user.userId, game.mPlatformUserId);
        assertEquals("http://gamecenter.ixnevio.example/serverlist", game.mServerListUrl);

        // Right after login the status check answers "false" under auth_status, and loginChange
        // answers with auth_logout.
        game.checkLoginStatus();
        assertEquals("false", unity("auth_status"));
        game.loginChange();
        unity("auth_logout");
    }

    @Test
    public void loginFailsOnRefusalOrBlankUser() throws Exception {
        startGame();
        String uid = String.valueOf(app.getSharedPreferences("rhsdk_stand_in", 0).getLong("uid", 0));
        // Stores uid 22220001 in shared preferences and marks that open ID as frozen, so
        // quickLogin is refused with login_failed and the frozen-account toast.
        app.getSharedPreferences("rhsdk_stand_in", 0).edit().putLong("uid", 22220001L).commit();
        gameCenter.frozenOpenIds.add("22220001");
        game.quickLogin("");
        unity("login_failed");
        Results.await(() -> "账号已冻结".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the messages stops the next unity("login_failed") from matching the earlier
        // one.
        UnityPlayer.clear();
        gameCenter.frozenOpenIds.clear();
        // With the freeze lifted but a blank user ID in the answer, login must still fail, and
        // login_success must never be sent.
        gameCenter.blankUserId = true;
        game.accountLogin("");
        unity("login_failed");
        assertNull(find("login_success"));
    }

    @Test
    public void serverListAndServerLogin() throws Exception {
        startGame();
        game.accountLogin("");
        unity("login_success");
        game.getServerList();
        // The stub lists two servers.
        assertEquals(2, new JSONArray(unity("get_server_list_success")).length());

        // The server login yields three goods in pay_goods_list and one in pay_goods_list_pro,
        // plus a session and a device report with sid=1.
        game.accountLoginServer("1");
        assertEquals(3, new JSONArray(unity("pay_goods_list")).length());
        assertEquals(1, new JSONArray(unity("pay_goods_list_pro")).length());
        assertFalse(unity("user_session").isEmpty());
        Results.await(() -> !gameCenter.reports("/log/device").isEmpty());
        assertTrue(gameCenter.reports("/log/device").get(0).contains("sid=1"));
    }

    @Test
    public void rolesReachTheSdkAndTheGameCenter() throws Exception {
        loginAndEnterServer();
        game.channelSelectServer("1", "一服");
        // A server ID that is not a number must be tolerated; the later checks still see server 1.
        game.channelSelectServer("not-a-number", "二服");
        game.ykCreateRole("r9", "剑客", "warrior", "1", "1", "1", "一服", "1700000000", "");
        game.ykEnterGame("r9", "剑客", "3", "1", "一服", "warrior", "1", "p1", "公会", "100", "2", "1700000000");
        // ykLevelUp raises the level from 3 to 4 before ykGameRoleInfo, so both the SDK's last
        // role and the game-center role report must show 4.
        game.ykLevelUp("4");
        game.ykGameRoleInfo("r9", "剑客", "4", "1", "一服", "extra", "1700000000");
        PlatformServer.User user = platform.userByUserId(game.mPlatformUserId);
        // The platform's role and game info arrive asynchronously, which is why they are awaited.
        Results.await(() -> user.roles.size() == 1 && platform.gameInfo.containsKey(user.userId));
        assertEquals(1, platform.gameInfo.get(user.userId).getInt("serverId"));
        assertEquals("4", RhPlatform.getInstance().getLastRole().roleLevel);
        Results.await(() -> !gameCenter.reports("/role/info").isEmpty());
        assertTrue(gameCenter.reports("/role/info").get(0).contains("role_level=4"));
    }

    @Test
    public void buyingChecksTheListThenOrdersAndPays() throws Exception {
        startGame();
        // Before any goods list has been fetched, buying is refused with a toast asking to fetch
        // the list first.
        game.buyCommodityById("gold_60");
        assertEquals("没有商品列表信息,请先获取商品列表", ShadowToast.getTextOfLatestToast());
        game.accountLogin("");
        unity("login_success");
        game.accountLoginServer("1");
        unity("pay_goods_list");
        game.channelGoodsList();
        Results.await(() -> true);
        game.ykEnterGame("r9", "剑客", "3", "1", "一服", "warrior", "1", "p1", "公会", "100", "2", "1700000000");

        // month_card is refused with a contact-support toast, and no order reaches the game
        // center.
        game.buyCommodityById("month_card");
        assertEquals("该档位不能充值，麻烦联系客服！", ShadowToast.getTextOfLatestToast());
        assertTrue(gameCenter.orders.isEmpty());

        // For a valid purchase, the game center's order ID comes back as get_change_order. The
        // platform order carries it as gameOrderId, and the UNPAID answer from setUp ends the
        // purchase in pay_failed.
        game.buyCommodityById("gold_60");
        String orderId = unity("get_change_order");
        assertTrue(gameCenter.orders.containsKey(orderId));
        unity("pay_failed");
        String billingOrderId = RhPlatform.getInstance().getLastPay().cpOrderId;
        assertEquals(orderId, platform.orders.get(billingOrderId).request.getString("gameOrderId"));

        // Without a game-center session the order request fails and a server-error toast is shown.
        gameCenter.sessions.clear();
        game.buyCommodityById("gold_60");
        Results.await(() -> "服务器异常，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void channelFeaturesAnswerUnity() throws Exception {
        loginAndEnterServer();
        game.IsServerCenterAvailable();
        unity("channel_have_scenter");
        game.IsShareAvailable();
        unity("channel_haveshare");
        game.showQuestionnaire("GAME_START");
        // GAME_START shows the questionnaire button ("1") and LEVEL_UP hides it ("0"). The hide is
        // awaited through find, because unity would return the earlier "1" at once.
        assertEquals("1", unity("show_question_button"));
        game.showQuestionnaire("LEVEL_UP");
        Results.await(() -> "0".equals(find("show_question_button")));
        game.openQuestionnaire("GAME_START");
        // Opening a questionnaire shows a QuestionnaireDialog, and showExitGame shows an alert
        // asking whether to quit the game.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.multi.sdk.platform.ui.dialog.QuestionnaireDialog);
        game.showExitGame();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您要退出《"));
    }

    @Test
    public void batteryAndCacheCleaning() throws Exception {
        startGame();
        // getCurrBattery reads this sticky broadcast and returns level and scale as strings in its
        // JSON.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87).putExtra(BatteryManager.EXTRA_SCALE, 100));
        game.getCurrBattery();
        JSONObject battery = new JSONObject(unity("current_battery"));
        assertEquals("87", battery.getString("level"));
        assertEquals("100", battery.getString("scale"));

        // A resource folder at files/zhidian/<package>/res must be deleted by cleanCache, which
        // then shows a toast and finishes the activity.
        File cache = new File(game.getFilesDir(), "zhidian/" + game.getPackageName() + "/res");
        assertTrue(cache.mkdirs());
        game.cleanCache();
        Results.await(() -> "清理成功,退出游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cache.exists());
        assertTrue(game.isFinishing());
    }

    @Test
    public void sendPostWritesItsFormAndReportsFailures() throws Exception {
        StubServers.start();
        String[] answer = new String[1];
        // With a null form, sendPost has already answered "" when the call returns, with no wait
        // needed.
        new HttpConnect().sendPost("http://gamecenter.ixnevio.example/log/step", null, str -> answer[0] = str);
        assertEquals("", answer[0]);

        HashMap<String, String> form = new HashMap<>();
        form.put("step", "3");
        answer[0] = null;
        // A real form is posted asynchronously. The stub records it as the query string
        // /log/step?step=3 and replies with status "1".
        new HttpConnect().sendPost("http://gamecenter.ixnevio.example/log/step", form, str -> answer[0] = str);
        Results.await(() -> answer[0] != null);
        assertEquals("1", new JSONObject(answer[0]).getString("status"));
        assertEquals("/log/step?step=3", gameCenter.reports("/log/step").get(0));

        answer[0] = null;
        // A 404 on an unknown path is reported to /log/error with error_code=404.
        new HttpConnect().post("http://gamecenter.ixnevio.example/missing", str -> answer[0] = str);
        Results.await(() -> !gameCenter.reports("/log/error").isEmpty());
        assertTrue(gameCenter.reports("/log/error").get(0).contains("error_code=404"));
    }

    @Test
    public void progressDialogsAndAlertLayout() {
        game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // showProgress shows an IxnevioCommProgressDialog. DialogManager.dismiss is followed by an
        // idle so that a posted dismissal has run before the check.
        DialogManager.showProgress(game, "加载中", true, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof IxnevioCommProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DialogManager.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DialogManager.setProgressMessageColor(0xFFFFFFFF);

        // The download dialog must accept a maximum, a progress value and a message while it is
        // showing.
        IxnevioCustomProgressDialog download = IxnevioCustomProgressDialog.createDialog(game);
        download.show();
        download.setProgressMax(100);
        download.setProgress(40);
        download.setMessage("下载资源");
        assertTrue(download.isShowing());
    }

    @Test
    public void databaseKeepsHashesAndServerIds() {
        // Stores a file hash and a user's server ID, reads both back by key, then drops the table,
        // after which a hash lookup must throw SQLiteException.
        DatabaseManager db = DatabaseManager.getIntence(app);
        ContentValues file = new ContentValues();
        file.put("file", "a.ab");
        file.put("hash", "h1");
        db.insert(file);
        assertEquals("h1", db.SelectHash("a.ab"));
        ContentValues server = new ContentValues();
        server.put("userid", "u1");
        server.put("serverid", "3");
        db.insertServerId(server);
        assertEquals("3", db.SelectUserId("u1"));
        db.dropTable();
        try {
            db.SelectHash("a.ab");
            fail("the list table is dropped");
        } catch (android.database.sqlite.SQLiteException expected) {
        }
    }
}
