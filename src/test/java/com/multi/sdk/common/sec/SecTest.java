/*
 * Pins the signing and DES helpers against values computed independently in the test.
 */
package com.multi.sdk.common.sec;

import static org.junit.Assert.*;

import com.multi.sdk.common.sec.des.Des;
import com.multi.sdk.common.sec.kit.SignKit;
import org.junit.Test;

public class SecTest {

    @Test
    public void gatewaySignIsMd5SliceOfEachStep() throws Exception {
        // The gateway sign hashes game id, key, parameters and timestamp concatenated in that
        // order and keeps hex characters 10 to 19; the second sign hashes that sign, the package
        // name and the APK MD5 and keeps the first ten.
        String md5 = SignKit.stringToMD5("1001keya=1&b=2" + 1700000000000L);
        String sign = SignKit.createGatewaySign(1001, "key", "a=1&b=2", 1700000000000L);
        assertEquals(md5.substring(10, 20), sign);
        String sign2 = SignKit.createGatewaySign2(sign, "com.game", "apkmd5");
        assertEquals(SignKit.stringToMD5(sign + "com.game" + "apkmd5").substring(0, 10), sign2);
        assertNotEquals(sign2, SignKit.createGatewaySign2(sign, "com.other", "apkmd5"));
    }

    @Test
    public void desRoundTripsWithGameKeyAsHex() throws Exception {
        Des des = new Des("gamekey-123456");
        String hex = des.encrypt("{\"uid\":\"用户\"}");
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals("{\"uid\":\"用户\"}", des.decrypt(hex));
        // Only the first eight characters of the key count: a key sharing that prefix encrypts to
        // the same hex.
        assertEquals(hex, new Des("gamekey-").encrypt("{\"uid\":\"用户\"}"));
        assertThrows(Exception.class, () -> new Des("otherkey").decrypt(hex));
    }
}
