/*
 * Reads the signing certificate of the running app and turns it into either an uppercase hex
 * digest or a text description of its signature algorithm and subject. Both public methods take
 * only the first entry of the package's signatures array. getSignInfo hashes those bytes and
 * passes the digest through toHexString, which formats each byte via byte2hex.
 */
package com.ixnevio.gamecenter.utl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignUtil {

    /**
     * 工具 进行byte转换
     */
    private static void byte2hex(byte signByte, StringBuffer stringBuffer) {
        char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Masking as an int keeps negative bytes right: byte -1 gives 0xF0 >> 4 = 15 and then 15
        // again, so FF; 0x3F gives 3F.
        stringBuffer.append(HEX_DIGITS[(signByte & 0xf0) >> 4]);
        stringBuffer.append(HEX_DIGITS[signByte & 0x0f]);
    }

    // 获取签名信息
    public static String getSignInfo(Context context, String algorithm) {
        // algorithm is a MessageDigest name such as SHA-1 or MD5; any failure, including an
        // unknown name, leaves the result as an empty string.
        String sign = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            Signature signature = signatures[0];

            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(signature.toByteArray());
            sign = toHexString(md.digest());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    // 获取签名算法原始名字
    public static String getSignInfoSIGNALGNAME(Context context) {
        StringBuffer signAlgbuf = new StringBuffer();

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            Signature signature = signatures[0];
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    signature.toByteArray());
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory
                    .generateCertificate(inputStream);

            // 签名算法名字
            String sigAlgName = cert.getSigAlgName();
            // 签名证书拥有者
            String subjectDN = cert.getSubjectDN().toString();
            // Each entry starts with a newline, so the result is two labelled lines; after an
            // exception it holds whatever was appended so far, possibly nothing.
            signAlgbuf.append("\n sigAlgName = " + sigAlgName);
            signAlgbuf.append("\n subjectDN = " + subjectDN);

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signAlgbuf.toString();
    }

    /**
     * Output has two characters per input byte, so a 20-byte SHA-1 digest becomes 40 hex
     * characters.
     */
    private static String toHexString(byte[] binaryData) {
        StringBuffer buffer = new StringBuffer();
        for (byte data : binaryData) {
            byte2hex(data, buffer);
        }
        return buffer.toString();
    }
}
