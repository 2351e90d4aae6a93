/*
 * Produces short lowercase hex signatures from MD5 digests. createGatewaySign hashes the game
 * fields together with the request data and the timestamp. createGatewaySign2 hashes that result
 * again with the package and signing values. Both share encodeHexString, while stringToMD5 returns
 * the full 32-character digest with its own encoding loop.
 */
package com.multi.sdk.common.sec.kit;

import com.multi.sdk.common.utils.PlatformLog;

import java.security.MessageDigest;

/**
 *     sign计算算法：
 *     1.GatewaySign:
 *     String tmp = gameId + key + param + time; param是请求参数，time是时间戳
 *     取 MD5(tmp) 小写十六进制串的第10到20位
 *     2.GatewaySign2:
 *     String tmp = sign + packageName + apkSign; sign来自上一步
 *     取 MD5(tmp) 小写十六进制串的前10位
 *
 * 描述：生成签名
 */
public class SignKit {

    private static final char[] DIGITS_LOWER = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static String encodeHexString(final byte[] data, final char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Writes the high nibble, then the low nibble: the byte 0x3C gives '3' then 'c'.
            // Masking with 0xF0 before the unsigned shift removes the sign bits a negative byte
            // brings when it widens to int.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * 生成网关签名
     */
    public static String createGatewaySign(int gameId, String gameKey, String data, long timeStamp) throws Exception {
        // This goes through PlatformLog, so it prints only when debug logging is on.
        PlatformLog.d("createGatewaySign", "gameId=" + gameId + " data=" + data);
        // Plain concatenation with no separators: gameId 12, key "k", empty data and time 1000
        // give "12k1000".
        String tmp = gameId + gameKey + data + timeStamp;
        byte[] byteData = tmp.getBytes("UTF-8");
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] md5Data = digest.digest(byteData);
        // An MD5 digest is 16 bytes, which is 32 hex characters; substring(10, 20) keeps the 10
        // characters at indexes 10 through 19.
        String ret = encodeHexString(md5Data, DIGITS_LOWER).substring(10, 20);
        PlatformLog.d("sign=" + ret);
        return ret;
    }

    /**
     * 生成网关签名2
     */
    public static String createGatewaySign2(String sign, String packageName, String apkSign) throws Exception {
        String tmp = sign + packageName + apkSign;
        byte[] byteData = tmp.getBytes("UTF-8");
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] md5Data = digest.digest(byteData);
        // This stage keeps the first 10 of the 32 hex characters, so the final signature is also
        // 10 characters long.
        String ret = encodeHexString(md5Data, DIGITS_LOWER).substring(0, 10);
        PlatformLog.d("sign2=" + ret);
        return ret;
    }

    public static String stringToMD5(String plainText) throws Exception{
        byte[] byteData = plainText.getBytes("UTF-8");
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] md5Data = digest.digest(byteData);
        StringBuilder hexString = new StringBuilder(md5Data.length * 2);
        for (byte md5Datum : md5Data) {
            // Masking maps a negative byte into 0..255. toHexString drops leading zeros, so 0x0a
            // would become "a" without the padding above it instead of "0a".
            int v = md5Datum & 0xFF;
            if (v < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(v));
        }
        return hexString.toString();
    }


}
