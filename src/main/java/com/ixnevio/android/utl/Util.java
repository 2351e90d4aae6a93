/*
 * Hashes text as UTF-8 with MD5 and returns 32 lowercase hex characters through Hex.
 */
package com.ixnevio.android.utl;

import com.ixnevio.gamecenter.utl.Hex;

import java.security.MessageDigest;

public class Util {

	/**
	 * 小写十六进制 MD5
	 */
	public static String md5(String text) throws Exception {
		return Hex.encodeHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
	}
}
