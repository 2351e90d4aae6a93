/*
 * Runs the shell end to end under Robolectric. The launcher's intro dialog is accepted and two
 * permission requests are allowed, and the activity the launcher starts is built from that same
 * intent as GameCenterActivity. Unity's calls are then made by name through Host.call, and
 * Host.unity waits for each reply, from init through a purchase ending in pay_failed to a battery
 * reading.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import com.ixnevio.gamecenter.GameCenterActivity;
import com.ixnevio.gamecenter.IxnevioPermissionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.StubServers;

/**
 * The app as a phone runs it: GameApp, the launcher with its permissions, then GameCenterActivity,
 * with Unity's part played here in a player's order. Each line shows what Unity receives or what the
 * SDK answers ("jsonStr=").
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() {
        StubServers.start();
        System.out.println("== The game shell: launcher, then GameCenterActivity with Unity's calls");
        System.out.println("Android: application " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        IxnevioPermissionActivity launcher = Robolectric.buildActivity(IxnevioPermissionActivity.class, launch).setup().get();
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Android: dialog " + shadowOf(intro).getTitle());
        intro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is already true still idles the looper once, which runs the work queued
        // by the button click.
        Host.runUntil(() -> true);
        // Called twice because the launcher asks for its permissions one at a time.
        Host.allow(launcher);
        Host.allow(launcher);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Android: start " + next.getComponent().getClassName());

        // A sticky battery broadcast at 76 of 100 is sent before the activity is built, so
        // getCurrBattery later has a reading to report.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        GameCenterActivity game = Robolectric.buildActivity(GameCenterActivity.class, next).setup().get();
        // GameCenterActivity raises its own permission request during setup, which is answered
        // here.
        Host.allow(game);

        Host.call(game, "channelInitSucc");
        Host.unity("init_success");
        Host.call(game, "accountLogin", "");
        Host.unity("login_success");
        Host.call(game, "getServerList");
        Host.unity("get_server_list_success");
        Host.call(game, "channelSelectServer", "1", "一服");
        Host.call(game, "accountLoginServer", "1");
        Host.unity("pay_goods_list_pro");
        Host.call(game, "ykCreateRole", "r1001", "剑客", "warrior", "1", "1", "1", "一服", "1700000000", "");
        Host.call(game, "ykEnterGame", "r1001", "剑客", "1", "1", "一服", "warrior", "1", "0", "", "0", "0", "1700000000");
        Host.call(game, "ykGameRoleInfo", "r1001", "剑客", "1", "1", "一服", "", "1700000000");
        Host.call(game, "channelGoodsList");
        // Lets the goods-list work settle; mark then makes the later waits consider only messages
        // from the purchase on.
        Host.runUntil(() -> true);
        Host.mark();
        Host.call(game, "buyCommodityById", "gold_60");
        Host.unity("get_change_order");
        Host.unity("pay_failed");
        Host.call(game, "getCurrBattery");
        Host.unity("current_battery");
    }
}
