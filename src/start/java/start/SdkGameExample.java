/*
 * Drives UnityActivity through init, login, server list, role start, goods and pay by calling
 * UnityGameBridge, waiting after each step until Unity has a result carrying the expected opcode.
 */
package start;

import com.multi.sdk.platform.api.unity.UnityActivity;
import com.multi.sdk.platform.api.unity.UnityGameBridge;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.StubServers;

/**
 * A Unity game on the SDK alone: UnityActivity, with Unity calling UnityGameBridge. Each line shows
 * what Unity receives (SDKPlatform.onResult).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkGameExample {

    /**
     * Looks only at messages from Host.since on for the text "opcode":N followed by a comma, so
     * waiting for opcode 1 is not satisfied by opcode 11.
     */
    private static boolean answered(int opcode) {
        for (UnityPlayer.Message message : UnityPlayer.messages().subList(Host.since, UnityPlayer.messages().size())) {
            if (message.message.contains("\"opcode\":" + opcode + ",")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void play() {
        StubServers.start();
        System.out.println("== A Unity game on the SDK alone");
        Host.mark();
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        UnityGameBridge.initSDK();
        // The permission request raised by setup or initSDK is answered before waiting for the
        // opcode 1 result.
        Host.allow(activity);
        Host.runUntil(() -> answered(1));
        UnityGameBridge.login();
        Host.runUntil(() -> answered(2));
        UnityGameBridge.servers();
        Host.runUntil(() -> answered(11));
        // serverSelected and gameStarted get no wait of their own; the next thing awaited is the
        // opcode 3 answer to goodsData.
        UnityGameBridge.serverSelected(1, "一服");
        UnityGameBridge.gameStarted("r2002", "法师", "一服", 1, 1, "", "0", 0, 0, 1700000000L);
        UnityGameBridge.goodsData();
        Host.runUntil(() -> answered(3));
        // pay(gameGoodsId, gameOrderId, pushInfo, balance, vipLevel), as SDKPlatform.game().pay takes them
        UnityGameBridge.pay("gold_300", "game-order-2002", "", 0, 0);
        Host.runUntil(() -> answered(4));
    }
}
