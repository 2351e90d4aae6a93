/*
 * Drives NetCenter against the PlatformServer from StubServers. Each call's reply lands in a
 * Results whose await() returns it with data, code and message set, and business failures show up
 * as a code, not an exception. Before each test, setUp resets the server and re-initializes the
 * NetCenter singleton with a fresh GameInfo. Tests that need a user call login() first, which also
 * fills GameInfo for later requests.
 */
package com.multi.sdk.platform.model.network;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import com.multi.sdk.common.sec.Sec;
import com.multi.sdk.common.utils.SystemUtils;
import com.multi.sdk.platform.model.bean.ClientVerifyResult;
import com.multi.sdk.platform.model.bean.DeviceInfo;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.multi.sdk.platform.model.bean.launch.LaunchBean;
import com.multi.sdk.platform.model.config.PlatformConfig;
import com.multi.sdk.platform.model.constant.OrderStatus;
import java.util.List;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.PlatformServer;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NetCenterTest {

    private PlatformServer server;
    private final GameInfo gameInfo = new GameInfo();
    /**
     * This is a singleton, so initialize() in setUp rebinds it to this test's gameInfo and config.
     */
    private final NetCenter net = NetCenter.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StubServers.platform();
        // Clears server state, so checks like orders.size() count only this test's orders.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        net.initialize(app, gameInfo, new PlatformConfig(app, false), new DeviceInfo(app, "NAN"));
    }

    private ClientVerifyResult login(String uid) throws Exception {
        Bundle data = new Bundle();
        // A token from PlatformServer.channelToken is accepted, while a hand-made one like the one
        // further down returns 2002.
        data.putString("token", PlatformServer.channelToken(uid));
        Results<ClientVerifyResult> verify = new Results<>();
        net.clientVerify(data, verify);
        ClientVerifyResult result = verify.await().data;
        // Later order and rebate calls take the user from gameInfo, so it must be filled first.
        // Changing the user id afterwards is how the unknown-user case is produced.
        gameInfo.setUserId(result.getUserId()).setOpenId(result.getOpenId()).setServerId(1).setRoleId("r1").setRoleName("勇者");
        return result;
    }

    @Test
    public void launchIsSignedAndParsed() {
        Results<LaunchBean> launch = new Results<>();
        net.launch(launch);
        assertEquals(1, launch.await().data.getGateway().getPrefectureId());
        assertTrue(launch.data.isShareAvailable());
    }

    @Test
    public void badSignOrChannelTokenIsBusinessError() throws Exception {
        Results<List<Goods>> goods = new Results<>();
        Sec sec = Sec.getInstance();
        // Replaces Sec's private header source with one carrying a different package name, so the
        // server's sign check fails. The finally block restores it because Sec.getInstance() is
        // reused by every later test.
        java.lang.reflect.Field header = Sec.class.getDeclaredField("headerAble");
        header.setAccessible(true);
        Object real = header.get(sec);
        header.set(sec, new com.multi.sdk.common.sec.header.impl.HeaderImpl(1001, "ixnevio-gk-2026", 101, "0", "d", "other.package", SystemUtils.getSignMd5Str(RuntimeEnvironment.getApplication())));
        try {
            net.goodsList(goods);
            goods.await();
        } finally {
            header.set(sec, real);
        }
        assertEquals(Integer.valueOf(1001), goods.code);
        assertEquals("签名错误", goods.message);

        Bundle data = new Bundle();
        data.putString("token", "42:forged");
        Results<ClientVerifyResult> verify = new Results<>();
        net.clientVerify(data, verify);
        assertEquals(Integer.valueOf(2002), verify.await().code);
    }

    @Test
    public void orderCreatedWithCheckedSignAndVerifiedByStatus() throws Exception {
        login("7001");
        Results<List<Goods>> goods = new Results<>();
        net.goodsList(goods);
        assertEquals(3, goods.await().data.size());

        Results<OrderPay> order = new Results<>();
        net.requestCreateOrder(1, "g-1", "", null, order);
        String orderId = order.await().data.getOrderId();
        assertNotNull(orderId);

        // Expected codes by status: INIT 13, PAYED 12, SUCCESS 0, CLOSED 6003. The status is set
        // on the server's order directly before each verify.
        int[] expected = {13, 12, 0, 6003};
        OrderStatus[] statuses = {OrderStatus.INIT, OrderStatus.PAYED, OrderStatus.SUCCESS, OrderStatus.CLOSED};
        for (int i = 0; i < statuses.length; i++) {
            server.orders.get(orderId).status = statuses[i];
            Results<Boolean> verify = new Results<>();
            net.requestVerifyOrder(gameInfo.getUserId(), "r1", 1, orderId, false, null, verify);
            assertEquals(statuses[i].name(), Integer.valueOf(expected[i]), verify.await().code);
        }

        Results<JSONArray> history = new Results<>();
        net.requestBuyHistory(gameInfo.getUserId(), 1, 10, history);
        assertEquals(orderId, history.await().data.getJSONObject(0).getString("billingOrderId"));
    }

    @Test
    public void orderRefusedForUnknownUserOrTamperedSign() throws Exception {
        login("7002");
        // The server signs its order reply wrongly. NetCenter rejects the body with null data and
        // a parse message, though the server already stored the order, hence a size of 1.
        server.tamperOrderSign = true;
        Results<OrderPay> tampered = new Results<>();
        net.requestCreateOrder(1, "g-2", "", null, tampered);
        assertNull(tampered.await().data);
        assertEquals("数据解析异常", tampered.message);
        assertEquals(1, server.orders.size());

        gameInfo.setUserId("999999");
        Results<OrderPay> unknown = new Results<>();
        net.requestCreateOrder(1, "g-3", "", null, unknown);
        assertEquals(Integer.valueOf(2001), unknown.await().code);
    }

    @Test
    public void serversSmsBindingAndBetaRebate() throws Exception {
        ClientVerifyResult user = login("7003");
        Results<JSONArray> servers = new Results<>();
        net.servers(user.getUserId(), 1, servers);
        assertEquals(2, servers.await().data.length());
        Results<JSONArray> none = new Results<>();
        // With 9 in place of 1 there is nothing to list, and the reply is code 3001 rather than an
        // empty array.
        net.servers(user.getUserId(), 9, none);
        assertEquals(Integer.valueOf(3001), none.await().code);

        Results<String> sms = new Results<>();
        net.bindSms("13800000000", sms);
        assertEquals("验证码已发送", sms.await().data);
        Results<String> wrong = new Results<>();
        net.bindDo("13800000000", "x", wrong);
        assertEquals(Integer.valueOf(5002), wrong.await().code);
        Results<String> bind = new Results<>();
        // The right code is read from server.smsCodes, which bindSms filled. A wrong code gives
        // 5002.
        net.bindDo("13800000000", server.smsCodes.get("13800000000"), bind);
        assertEquals("绑定成功", bind.await().data);

        Results<String> noRebate = new Results<>();
        // No rebate is stored for this user yet, so the call returns 4001. After one is put under
        // the user id, the same call returns its text.
        net.betaQuery(noRebate);
        assertEquals(Integer.valueOf(4001), noRebate.await().code);
        server.betaRebates.put(user.getUserId(), "内测返利 600 钻石");
        Results<String> rebate = new Results<>();
        net.betaQuery(rebate);
        assertEquals("内测返利 600 钻石", rebate.await().data);
    }
}
