/*
 * Runs BeanRequest through Net against the stub gateway and records every listener callback in
 * Seen, with one case for each way a response can end: an envelope with null data, a business
 * error in the envelope, a body that is not an envelope, and an HTTP error status. setUp must
 * initialise Net and Sec before any request, since Seen asks Sec for the signed headers.
 */
package com.multi.sdk.common.network.request;

import static org.junit.Assert.*;

import com.multi.sdk.common.network.Net;
import com.multi.sdk.common.network.listener.NetListener;
import com.multi.sdk.common.sec.des.Des;
import com.multi.sdk.common.sec.Sec;
import com.multi.sdk.platform.model.network.Results;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class BeanRequestTest {

    /** Records what a BeanRequest hands its listener. */
    static class Seen implements NetListener<String> {
        final String body;
        String parsed = "unset";
        String response;
        boolean biz;
        int code;
        String message;
        boolean complete;

        Seen(String body) {
            this.body = body;
        }

        @Override
        public Map<String, String> onHeader() {
            return Sec.getInstance().getHeader(body);
        }

        /**
         * Stores the data part and hands back the envelope's message, so onResponse receiving ok
         * shows the message flowed from parser to response.
         */
        @Override
        public String onParser(String result, String msg) {
            parsed = result;
            return msg;
        }

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onError(boolean bizCode, int errorCode, String errorMsg) {
            biz = bizCode;
            code = errorCode;
            message = errorMsg;
        }

        @Override
        public void onComplete() {
            complete = true;
        }
    }

    @Before
    public void setUp() {
        StubServers.start();
        Net.me().init(RuntimeEnvironment.getApplication());
        Sec.getInstance().init(1001, "ixnevio-gk-2026", 101, "0", "dev", "com.ixnevio.gamecenter",
                com.multi.sdk.common.utils.SystemUtils.getSignMd5Str(RuntimeEnvironment.getApplication()));
    }

    private Seen run(String url, String body) {
        Seen seen = new Seen(body);
        // With a body the request is built with it; without one the URL-only constructor is used.
        // run returns only once onComplete has fired, whichever path the request took.
        Net.me().execute(body == null ? new BeanRequest<>(url, seen) : new BeanRequest<>(url, body, seen));
        Results.await(() -> seen.complete);
        return seen;
    }

    @Test
    public void envelopeOutcomesReachTheListener() throws Exception {
        // The push endpoint takes a body DES-encrypted under the same game key given to Sec.
        String push = new Des("ixnevio-gk-2026").encrypt("{\"userId\":\"1\"}");
        Seen nullData = run("https://gateway.platform.example/service-user/client/push", push);
        assertNull(nullData.parsed);
        assertEquals("ok", nullData.response);

        Seen biz = run("https://gateway.platform.example/service-user/client/sms/bind?phone=12", null);
        assertTrue(biz.biz);
        assertEquals(1001, biz.code);
        assertEquals("签名错误", biz.message);

        Seen notEnvelope = run("https://pv.sohu.com/cityjson?ie=utf-8", null);
        assertFalse(notEnvelope.biz);
        assertEquals("数据解析异常", notEnvelope.message);

        // An unknown path yields the HTTP status itself as the error code, with a generic
        // server-error message.
        Seen http = run("https://gateway.platform.example/nothing", null);
        assertEquals(404, http.code);
        assertEquals("服务器错误", http.message);
    }
}
