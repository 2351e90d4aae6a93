/*
 * Drives the SDK end to end the way a Unity game does: a UnityActivity is set up, jobs are called
 * through UnityGameBridge, and each result is read back as a JSON message that UnityPlayer
 * recorded, identified by its opcode. The PlatformServer and channel stubs answer network and
 * channel calls; setUp resets them, the recorded messages and FileProvider's cache so no test sees
 * another's state, and tearDown forgets shown dialogs. Work finishes on other threads, so every
 * check waits through Results.await, via result, alertTitled or a direct predicate.
 */
package com.multi.sdk.platform.api.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.model.constant.OrderStatus;
import com.multi.sdk.platform.model.network.Results;
import com.multi.sdk.platform.ui.dialog.WPDialog;
import com.rhsdk.platform.RhPlatform;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.nio.file.Files;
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
import stubs.PlatformServer;
import stubs.StubServers;

/** The SDK's jobs run as a Unity game runs them: UnityActivity, UnityGameBridge, results read as Unity receives them. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private PlatformServer server;
    /**
     * Kept beside the activity so a test can move the activity through its lifecycle, for example
     * pause it.
     */
    private ActivityController<UnityActivity> controller;
    private UnityActivity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServers.platform();
        server.reset();
        // Recorded messages outlive a test; clearing them keeps result and find from returning an
        // earlier test's answer.
        UnityPlayer.clear();
        // Default channel behaviour: payments come back unpaid and login is not cancelled, unless
        // a test changes it.
        RhPlatform.getInstance().setPayAnswer(RhPlatform.PayAnswer.UNPAID);
        RhPlatform.getInstance().setLoginCancel(false);
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots for the process; every test has new data folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Permissions are granted before the activity is set up so the SDK's permission request
        // finds nothing missing; one test denies them and builds its own activity.
        shadowOf(app).grantPermissions(SDKPlatform.permissions);
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Without this, getLatestDialog and getLatestAlertDialog could return a dialog shown by an
        // earlier test.
        ShadowDialog.reset();
    }

    /** The latest result Unity received with this opcode, waiting for it. */
    static JSONObject result(int opcode) throws Exception {
        // Waits until a message with the opcode has arrived, then parses the newest one; a test
        // repeating a job clears UnityPlayer first so it does not get the older answer.
        Results.await(() -> find(opcode) != null);
        return new JSONObject(find(opcode));
    }

    static String find(int opcode) {
        List<UnityPlayer.Message> messages = UnityPlayer.messages();
        // Scans from newest to oldest. The match includes the comma after the number, so opcode 1
        // does not match "opcode":11, or "opcode":12, and it relies on opcode not being the last
        // key in the message.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).message.contains("\"opcode\":" + opcode + ",")) {
                return messages.get(i).message;
            }
        }
        return null;
    }

    static AlertDialog alertTitled(String title) {
        // Only the latest alert is checked, and only while it is showing, so a dismissed dialog
        // with the same title does not count.
        Results.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A field of the BI singleton, whose scheduler runs the minute's online beat. */
    private static Object field(String name) throws Exception {
        java.lang.reflect.Field field = com.multi.sdk.mbi.impl.MbiImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(com.multi.sdk.mbi.impl.MbiImpl.getInstance());
    }

    /**
     * Init must answer with opcode 1 before login is called; login's billingToken lets a test find
     * its user on the stub server.
     */
    private String initAndLogin() throws Exception {
        UnityGameBridge.initSDK();
        result(1);
        UnityGameBridge.login();
        JSONObject login = result(2);
        assertEquals(0, login.getInt("errorCode"));
        return login.getJSONObject("data").getString("billingToken");
    }

    /**
     * Reports server choice, role creation and game start in that order; paying, the online beat,
     * the service center and the binding offer are exercised only after this.
     */
    private void enterGame() {
        UnityGameBridge.serverSelected(1, "一服");
        UnityGameBridge.roleCreate("r1", "勇者", "一服", 1, 1, 1700000000L);
        UnityGameBridge.gameStarted("r1", "勇者", "一服", 1, 3, "公会", "2", 100, 10, 1700000000L);
    }

    @Test
    public void appStartLoadsConfigChannelAndPlugins() {
        // The process's Application is the channel's subclass, and the ids below come from the
        // config it loaded at start.
        assertTrue(app instanceof com.multi.sdk.channel.ChannelApplication);
        assertEquals(1001, UnityConfigBridge.gameId());
        assertEquals(101, UnityConfigBridge.channelId());
        assertEquals("RELEASE", UnityConfigBridge.mode());
        assertEquals(2100000001L, XGPushConfig.getAccessId(app));
        assertEquals("101", XGPushConfig.getInstallChannel(app));
    }

    @Test
    public void missingChannelFileFallsBackAndBrokenConfigDoesNotKillTheApp() throws Exception {
        // getConstructor returns only a public constructor; the AssetManager it builds holds no
        // assets, so every asset lookup through it fails.
        android.content.res.AssetManager empty = android.content.res.AssetManager.class.getConstructor().newInstance();
        android.content.ContextWrapper noAssets = new android.content.ContextWrapper(app) {
            @Override
            public android.content.res.AssetManager getAssets() {
                return empty;
            }
        };
        // With no channel file the config falls back to the parent-package config, channel 9999,
        // and says so in a toast.
        com.multi.sdk.platform.model.config.SdkConfig parent = com.multi.sdk.platform.model.config.SdkConfig.newInstance(noAssets);
        assertTrue(parent.isParent());
        assertEquals(9999, parent.getChannelId());
        assertEquals("读取到母包配置信息", ShadowToast.getTextOfLatestToast());

        /** An Application whose SDKPlatform.json cannot be read. */
        class BrokenApp extends Application {
            BrokenApp() {
                // Attaching the real Application as base context makes every other Context call
                // delegate to it while getAssets stays empty.
                attachBaseContext(app);
            }

            @Override
            public android.content.res.AssetManager getAssets() {
                return empty;
            }
        }
        // a new process: the SDK has no config yet
        java.lang.reflect.Field config = com.multi.sdk.platform.core.Core.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(SDKPlatform.app(), null);
        // the Application's onCreate survives it; config stays null for startInit to report
        SDKPlatform.app().onAppCreate(new BrokenApp());
        assertNull(config.get(SDKPlatform.app()));
    }

    @Test
    public void initAnswersGatewayThenLoginIsVerified() throws Exception {
        UnityGameBridge.initSDK();
        JSONObject init = result(1);
        assertEquals(0, init.getInt("errorCode"));
        // The init data carries the prefecture id from the launch answer, 1 here.
        assertEquals(1, init.getJSONObject("data").getInt("prefectureId"));
        UnityGameBridge.login();
        String billingToken = result(2).getJSONObject("data").getString("billingToken");
        PlatformServer.User user = server.userByBillingToken(billingToken);
        assertNotNull(user);
        // Login binds the push account to the verified user id, and the crash reporter is given
        // the app id, channel and user id.
        assertEquals(user.userId, XGPushManager.getAccount());
        assertEquals("ixnevio-bugly", com.tencent.bugly.crashreport.CrashReport.getAppID());
        assertEquals("101", com.tencent.bugly.crashreport.CrashReport.getAppChannel());
        assertEquals(user.userId, com.tencent.bugly.crashreport.CrashReport.getUserData(app, "userId"));
        assertFalse(UnityConfigBridge.deviceId().isEmpty());
        assertTrue(XGPushManager.getTags().size() > 0);
    }

    @Test
    public void loginCancelAndVerifyFailure() throws Exception {
        UnityGameBridge.initSDK();
        result(1);
        RhPlatform.getInstance().setLoginCancel(true);
        UnityGameBridge.login();
        // A cancel on the channel side answers login with error 201.
        assertEquals(201, result(2).getInt("errorCode"));
        UnityPlayer.clear();

        RhPlatform.getInstance().setLoginCancel(false);
        // Setting the channel uid and banning the same id on the server makes verification fail:
        // login answers 200 and an alert shows the server's reason.
        app.getSharedPreferences("rhsdk_stand_in", 0).edit().putLong("uid", 12345678L).commit();
        server.bannedOpenIds.add("12345678");
        UnityGameBridge.login();
        JSONObject failed = result(2);
        assertEquals(200, failed.getInt("errorCode"));
        assertEquals("账号已被封禁", shadowOf(alertTitled("登录信息验证失败")).getMessage().toString());
    }

    @Test
    public void activationCodeDialog() throws Exception {
        UnityGameBridge.initSDK();
        result(1);
        server.activateCode = "ABCDEF12";
        UnityGameBridge.login();
        AlertDialog dialog = alertTitled("请输入激活码");
        android.widget.EditText input = (android.widget.EditText) shadowOf(dialog).getView();
        // Too short to be a code: a local format check rejects it, and the toast is already shown
        // when performClick returns.
        input.setText("ABC");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("激活码格式不正确", ShadowToast.getTextOfLatestToast());
        // Well formed but wrong: the server rejects it, the toast comes asynchronously, and the
        // dialog stays open for another try.
        input.setText("WRONG123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Results.await(() -> "激活码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        input.setText("ABCDEF12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, result(2).getInt("errorCode"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNetworkOffersRetry() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, init stops at a dialog and never sends an init result.
        shadowOf(manager).setActiveNetworkInfo(null);
        UnityGameBridge.initSDK();
        Results.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("手机网络未连接"));
        assertNull(find(1));
    }

    @Test
    public void launchFailureAndMaintenanceStopInit() throws Exception {
        // Without this launch field the answer cannot be parsed, so init shows an error alert with
        // the parse message instead of answering.
        server.launch.remove("shareAvailable");
        UnityGameBridge.initSDK();
        AlertDialog failure = alertTitled("出错了--1");
        assertEquals("数据解析异常", shadowOf(failure).getMessage().toString());

        server.reset();
        server.launch.getJSONObject("gateway").put("maintenance", true).put("maintenanceMsg", "停服维护至 12:00");
        // The alert's positive button retries init, now against the maintenance answer.
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog maintenance = alertTitled("游戏维护中");
        assertEquals("停服维护至 12:00", shadowOf(maintenance).getMessage().toString());
        // Leaving from the maintenance dialog ends init without any result reaching the game.
        maintenance.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertNull(find(1));
    }

    @Test
    public void serversGoodsRolesAndHistory() throws Exception {
        String billingToken = initAndLogin();
        PlatformServer.User user = server.userByBillingToken(billingToken);
        UnityGameBridge.servers();
        assertEquals(2, result(11).getJSONArray("data").length());
        enterGame();
        UnityGameBridge.roleUpgrade(4);
        // Role and game records reach the server asynchronously.
        Results.await(() -> user.roles.size() == 1 && server.gameInfo.containsKey(user.userId));
        assertEquals("勇者", user.roles.get(0).getString("roleName"));
        assertEquals("r1", server.gameInfo.get(user.userId).getString("roleId"));
        // The level passed to roleUpgrade, 4, is what the channel last received, as a string.
        assertEquals("4", RhPlatform.getInstance().getLastRole().roleLevel);
        // a second role: still one online beat a minute, carrying the latest role
        UnityGameBridge.gameStarted("r2", "法师", "一服", 1, 3, "公会", "2", 100, 10, 1700000000L);
        java.util.concurrent.ScheduledThreadPoolExecutor beats = (java.util.concurrent.ScheduledThreadPoolExecutor) field("scheduledExecutorService");
        // Waits until no beat is running and one is queued; exactly one queued task shows the
        // second game start did not schedule another beat.
        Results.await(() -> beats.getActiveCount() == 0 && !beats.getQueue().isEmpty());
        assertEquals(1, beats.getQueue().size());
        ((Runnable) field("onlineBeatTask")).run();
        Results.await(() -> {
            // Beats are added by the server's thread, so the list is read under its lock.
            synchronized (server.onlineBeats) {
                return server.onlineBeats.stream().anyMatch(beat -> "r2".equals(beat.optString("roleId")));
            }
        });

        UnityGameBridge.goodsData();
        JSONArray goods = result(3).getJSONArray("data");
        assertEquals(3, goods.length());
        // the goods list read back from its own string form
        java.util.List<com.multi.sdk.platform.model.bean.Goods> list = com.multi.sdk.platform.model.bean.Goods.toJsonBean(goods);
        // Serialising the parsed list and parsing it again keeps the third item's goods id.
        assertEquals(list.get(2).getGoodsId(), com.multi.sdk.platform.model.bean.Goods.toJsonBean(com.multi.sdk.platform.model.bean.Goods.toJsonString(list)).get(2).getGoodsId());

        UnityGameBridge.payHistory(1, 10);
        assertEquals(0, result(5).getInt("errorCode"));
    }

    @Test
    public void serverListFailureShowsDialog() throws Exception {
        // Prefecture 9 is unknown to the stub, so the server list call fails and its message is
        // shown in a plain alert.
        server.launch.getJSONObject("gateway").put("prefectureId", 9);
        initAndLogin();
        UnityGameBridge.servers();
        assertEquals("分区不存在，请稍后再试！", shadowOf(alertTitled("提示")).getMessage().toString());
    }

    /**
     * Sets the channel's pay answer and pays; when a status is given it waits for the order to
     * exist and puts that status on every stored order before the SDK verifies it. Messages are
     * cleared first and orders afterwards, so each call reads only its own opcode 4 answer.
     */
    private JSONObject pay(RhPlatform.PayAnswer answer, OrderStatus status) throws Exception {
        UnityPlayer.clear();
        RhPlatform.getInstance().setPayAnswer(answer);
        UnityGameBridge.pay("gold_60", "game-order-1", "push", 100, 2);
        if (status != null) {
            Results.await(() -> !server.orders.isEmpty());
            server.orders.values().forEach(order -> order.status = status);
        }
        JSONObject result = result(4);
        server.orders.clear();
        return result;
    }

    @Test
    public void payOutcomes() throws Exception {
        initAndLogin();
        enterGame();
        UnityGameBridge.pay("gold_60", "game-order-1", "push", 100, 2);
        // Before goodsData has loaded the goods, pay fails at once with 400.
        assertEquals(400, result(4).getInt("errorCode"));
        UnityGameBridge.goodsData();
        result(3);

        assertEquals(401, pay(RhPlatform.PayAnswer.UNPAID, null).getInt("errorCode"));
        // The game's goods id is mapped to the channel's product id before the channel pay call.
        assertEquals("rh.gold.60", RhPlatform.getInstance().getLastPay().productId);
        assertEquals(402, pay(RhPlatform.PayAnswer.CANCEL, null).getInt("errorCode"));
        // The verified order status decides the code: SUCCESS 0, PAYED 404, HANDING 403, CLOSED
        // 401, the same as an unpaid channel answer.
        assertEquals(0, pay(RhPlatform.PayAnswer.PAID, OrderStatus.SUCCESS).getInt("errorCode"));
        assertEquals(404, pay(RhPlatform.PayAnswer.PAID, OrderStatus.PAYED).getInt("errorCode"));
        assertEquals(403, pay(RhPlatform.PayAnswer.PAID, OrderStatus.HANDING).getInt("errorCode"));
        assertEquals(401, pay(RhPlatform.PayAnswer.PAID, OrderStatus.CLOSED).getInt("errorCode"));
    }

    @Test
    public void switcherChoiceOpensPayPageThenVerifiesAsUnknown() throws Exception {
        initAndLogin();
        enterGame();
        UnityGameBridge.goodsData();
        result(3);
        // One h5 switcher makes pay offer a list of payment choices instead of calling the channel
        // directly.
        server.switchers = new JSONArray().put(new JSONObject().put("type", "h5").put("name", "网页支付")
                .put("content", "https://gateway.sdk-host.example/pay").put("scheme", "alipays://"));
        UnityGameBridge.pay("gold_60", "game-order-1", "push", 100, 2);
        Results.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(items).performItemClick(0);
        Results.await(() -> ShadowDialog.getLatestDialog() instanceof WPDialog);
        Dialog wp = ShadowDialog.getLatestDialog();
        assertEquals("网页支付", shadowOf(wp).getTitle().toString());
        // The order is marked paid while the page is open, so closing it leads to a verification
        // that succeeds.
        server.orders.values().forEach(order -> order.status = OrderStatus.SUCCESS);
        wp.dismiss();
        assertEquals(0, result(4).getInt("errorCode"));
    }

    @Test
    public void logoutExitToastAndWallow() throws Exception {
        initAndLogin();
        UnityGameBridge.logout();
        assertEquals(0, result(6).getInt("errorCode"));
        UnityGameBridge.wallow();
        assertNotNull(result(12));
        UnityGameBridge.killGame();
        // killGame ends the process; the shadow records the kill instead of stopping the JVM.
        Results.await(() -> org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        UnityGameBridge.showToast("你好");
        Results.await(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));
        UnityGameBridge.exit();
        // The exit dialog's title is the app label.
        AlertDialog exit = alertTitled(app.getString(app.getApplicationInfo().labelRes));
        assertTrue(shadowOf(exit).getMessage().toString().startsWith("您要退出《"));
    }

    @Test
    public void biEventIsWrittenToTheGameLog() throws Exception {
        initAndLogin();
        UnityGameBridge.biEvent(3001, "{\"stage\":\"tutorial\"}");
        File log = new File(app.getFilesDir(), "bi/log/game.log");
        Results.await(() -> {
            try {
                // Read failures while the file is being created count as not yet written.
                return log.exists() && new String(Files.readAllBytes(log.toPath())).contains("\"code\":3001");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void shareComposesQrIntoImageCorner() throws Exception {
        initAndLogin();
        File image = new File(app.getFilesDir(), "shot.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Unity calls share on its own thread; a missing image (no bitmap, as on a phone) is told on the main thread
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Called off the main thread as Unity does; the failure toast must still appear, so it has
        // to be posted to the main thread.
        Thread unity = new Thread(() -> UnityGameBridge.share("分享", "来玩", new File(app.getFilesDir(), "none.png").getPath()));
        unity.setUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        unity.start();
        unity.join();
        Results.await(() -> "分享失败,分享文件为空".equals(ShadowToast.getTextOfLatestToast()));
        android.content.pm.ResolveInfo wechat = new android.content.pm.ResolveInfo();
        wechat.activityInfo = new android.content.pm.ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        // Registers an activity for image sends so the share intent resolves to a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), wechat);
        UnityGameBridge.share("分享", "来玩", image.getPath());
        Results.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent, which carries the share text.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("来玩", target.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(server.requests.contains("GET /service-operate/client/share/qr"));
        // The SDK fetched a QR code from the server and wrote a second image whose name ends in
        // shot.png next to the original.
        assertEquals(2, image.getParentFile().listFiles((dir, name) -> name.endsWith("shot.png")).length);
    }

    @Test
    public void webDialogsWhenAvailableElseToast() throws Exception {
        initAndLogin();
        // Availability follows the launch answer: a questionnaire exists for GAME_START and none
        // for LEVEL_UP, so that call only toasts.
        assertTrue(UnityGameBridge.questionnaireAvailable("GAME_START"));
        UnityGameBridge.questionnaire("GAME_START");
        Results.await(() -> ShadowDialog.getLatestDialog() instanceof com.multi.sdk.platform.ui.dialog.QuestionnaireDialog);
        UnityGameBridge.questionnaire("LEVEL_UP");
        assertEquals("未设置问卷，请稍后再试", ShadowToast.getTextOfLatestToast());

        assertTrue(UnityGameBridge.activityAvailable("sign"));
        UnityGameBridge.activity("sign");
        Results.await(() -> ShadowDialog.getLatestDialog() instanceof com.multi.sdk.platform.ui.dialog.ActivityDialog);
        assertFalse(UnityGameBridge.activityAvailable("lottery"));

        // Before gameStarted the service center only toasts; afterwards it opens a dialog whose
        // WebView loads the service URL with the game id and a data parameter.
        UnityGameBridge.serviceCenter();
        assertEquals("请在开始游戏后调用客服", ShadowToast.getTextOfLatestToast());
        enterGame();
        UnityGameBridge.serviceCenter();
        Results.await(() -> ShadowDialog.getLatestDialog() instanceof com.multi.sdk.platform.ui.dialog.ServiceDialog);
        String url = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://gateway.sdk-host.example/service?gameId=1001&data="));
    }

    @Test
    public void updateLaterContinuesInitAndUpdatePausesResumesThenInstalls() throws Exception {
        // A non-forced update in the launch answer: choosing later lets init finish normally.
        server.launch.put("update", new JSONObject().put("updateId", 2).put("updateMsg", "新版本 1.1")
                .put("forceUpdate", false).put("downloadUrl", "https://gateway.platform.example/update.apk"));
        UnityGameBridge.initSDK();
        AlertDialog offer = alertTitled("发现新版本");
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, result(1).getInt("errorCode"));

        // 1 MiB of seeded random bytes, sent in chunks 25 ms apart, so the download is slow enough
        // to pause and its file can be compared byte for byte.
        byte[] served = new byte[1 << 20];
        new java.util.Random(7).nextBytes(served);
        server.updateApk = new File("target/slow-update.apk");
        Files.write(server.updateApk.toPath(), served);
        server.updateChunkMillis = 25;
        UnityPlayer.clear();
        UnityGameBridge.initSDK();
        alertTitled("发现新版本").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the update raises a traffic warning that must also be accepted before the
        // download starts.
        alertTitled("流量提示").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Results.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && ((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() > 0);
        android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        android.widget.Button pause = progress.getButton(AlertDialog.BUTTON_NEUTRAL);
        pause.performClick();
        pause.performClick();
        // continued at once: the paused download's end leaves the new one running
        Results.await(() -> String.valueOf(shadowOf(progress).getMessage()).startsWith("当前速度"));
        // The third click pauses, and the button now offers to continue.
        pause.performClick();
        assertEquals("点击继续", pause.getText().toString());
        // Three quiet seconds without an install show the paused download really stopped.
        long quiet = System.currentTimeMillis() + 3000;
        Results.await(() -> System.currentTimeMillis() > quiet);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        pause.performClick();
        Results.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Resuming sent a Range header starting past byte 0, so the download continued rather than
        // restarted.
        assertTrue(server.updateRange, server.updateRange.matches("bytes=[1-9]\\d*-\\d+"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer as a content URI through FileProvider.
        assertEquals("content", install.getData().getScheme());
        // Downloaded to the apk folder of the external cache when storage is mounted, else of the
        // internal cache; its bytes must equal what was served.
        File apk = new File(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                ? app.getExternalCacheDir() : app.getCacheDir(), "apk");
        assertArrayEquals(served, Files.readAllBytes(apk.listFiles()[0].toPath()));
    }

    @Test
    public void phoneBindingAtGameStartThenBetaRebate() throws Exception {
        // A non-forced binding offer at game start, with one prop as its reward.
        server.launch.put("binding", new JSONObject().put("location", "GAME_START").put("force", false)
                .put("bindingTitle", "绑定手机").put("bindingMsg", "绑定送礼包")
                .put("propsList", new JSONArray().put(new JSONObject().put("propsName", "钻石").put("propsCount", 100))));
        String billingToken = initAndLogin();
        PlatformServer.User user = server.userByBillingToken(billingToken);
        server.betaRebates.put(user.userId, "内测充值返利 600 钻石");
        enterGame();
        alertTitled("绑定手机").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog bind = alertTitled("手机号绑定");
        com.multi.sdk.platform.ui.view.BindingPhoneView view = (com.multi.sdk.platform.ui.view.BindingPhoneView) shadowOf(bind).getView();
        // Child positions are fixed by BindingPhoneView's layout: row 0 holds the phone field at
        // index 1, row 1 the code field at 1 and the send button at 2.
        android.widget.LinearLayout phoneRow = (android.widget.LinearLayout) view.getChildAt(0);
        android.widget.LinearLayout codeRow = (android.widget.LinearLayout) view.getChildAt(1);
        android.widget.Button getCode = (android.widget.Button) codeRow.getChildAt(2);
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) phoneRow.getChildAt(1)).setText("12000000000");
        getCode.performClick();
        assertEquals("手机号格式不正确或不支持", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) phoneRow.getChildAt(1)).setText("13800000000");
        getCode.performClick();
        Results.await(() -> server.smsCodes.containsKey("13800000000"));
        ((android.widget.EditText) codeRow.getChildAt(1)).setText(server.smsCodes.get("13800000000"));
        bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Results.await(() -> "13800000000".equals(user.phone));

        // After binding, the pending beta rebate is offered with the server's text; claiming it
        // removes it on the server.
        AlertDialog rebate = alertTitled("粉丝回馈");
        assertEquals("内测充值返利 600 钻石", shadowOf(rebate).getMessage().toString());
        rebate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Results.await(() -> "领取成功，请在游戏邮件中查收".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.betaRebates.containsKey(user.userId));
    }

    @Test
    public void pauseAfterRoleIsInPushesUserInfoAndCrashReachesGame() throws Exception {
        String billingToken = initAndLogin();
        enterGame();
        PlatformServer.User user = server.userByBillingToken(billingToken);
        // Waits for the game-start request first so clearing the list cannot race with it.
        Results.await(() -> server.requests.contains("POST /service-user/client/start"));
        server.requests.clear();
        controller.pause();
        // Pausing the activity once the role is in sends user info, including the current role, to
        // the server.
        Results.await(() -> server.requests.contains("POST /service-user/client/push"));
        assertEquals("r1", server.gameInfo.get(user.userId).getString("roleId"));

        String[] crash = new String[3];
        SDKPlatform.game().initCrash((type, message, report) -> {
            crash[0] = type;
            crash[1] = message;
            crash[2] = report;
        });
        // Bugly ends the process after a crash: keep the test JVM alive through it
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit refused in test");
            }

            // Allows every other permission, so installing this manager changes nothing but exit.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            Thread game = new Thread(() -> {
                // An uncaught exception on a plain thread reaches the SDK's crash handler, which
                // forwards type and message to the game.
                throw new IllegalStateException("boom");
            });
            game.start();
            game.join();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("boom", crash[1]);
        assertTrue(crash[0].contains("IllegalStateException"));
    }

    @Test
    public void permissionsAreAskedExplainedThenSentToSettings() throws Exception {
        shadowOf(app).denyPermissions(SDKPlatform.permissions);
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        UnityGameBridge.initSDK();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        for (String permission : SDKPlatform.permissions) {
            // With rationale on, the denial leads to an explanation alert whose positive button
            // asks again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        alertTitled("游戏权限申请").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        for (String permission : SDKPlatform.permissions) {
            // With rationale off, as after choosing not to be asked again, the denial leads to a
            // second alert that sends the user to the app's settings page.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        alertTitled("游戏无法正常运行").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings;
        // Skips any other activities started for result until the app details settings screen.
        do {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        } while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction()));
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Init has not answered while permissions are missing.
        assertNull(find(1));

        shadowOf(app).grantPermissions(SDKPlatform.permissions);
        request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so this answers every
        // permission as granted and lets init finish.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(0, result(1).getInt("errorCode"));
    }

    /**
     * Depth-first search of a view tree for the first WebView; null when there is none.
     */
    static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
