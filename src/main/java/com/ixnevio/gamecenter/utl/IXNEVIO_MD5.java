/*
 * Computes the MD5 digest of a string's UTF-8 bytes and passes the digest to Hex.encodeHexString
 * to produce text. sign is the entry point and relies on getContentBytes for the encoding step.
 */
package com.ixnevio.gamecenter.utl;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @name IXNEVIO_MD5
 * MD5签名算法
 */
public class IXNEVIO_MD5 {

    private static byte[] getContentBytes(String content, String charset) {
        byte[] bytes;
        // A null or empty charset falls back to the platform default encoding; sign always passes
        // "UTF-8", so it never takes this branch.
        if (charset == null || "".equals(charset)) {
            bytes = content.getBytes();
        } else {
            try {
                bytes = content.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name becomes an unchecked exception, so callers need no
                // throws clause.
                throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
            }
        }
        return bytes;
    }


    /**
     * MD5签名过程
     *
     * @param content 内容数据
     * @return MD5摘要的十六进制字符串
     */
    public static String sign(String content) {
        byte[] contentBytes = getContentBytes(content, "UTF-8");
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(contentBytes);
            return Hex.encodeHexString(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this checked exception is
            // rethrown unchecked instead of declared.
            throw new IllegalArgumentException(e);
        }
    }
}
