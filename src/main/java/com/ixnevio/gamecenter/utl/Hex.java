/*
 * Turns bytes into lowercase hex, two characters per byte, high nibble first.
 */
package com.ixnevio.gamecenter.utl;

/**
 * 十六进制编码
 */
public class Hex {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encodeHexString(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops the sign bits, so byte 0xA7 (-89) gives 'a' and then '7'.
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0F];
		}
		return new String(out);
	}
}
