/*
 * Serves as a single process-wide entry point for request signing and string encryption. Callers
 * call init once to build the header signer, and getHeader then delegates to it. encrypt and
 * decrypt build a fresh Des on every call, using the given key or Des's built-in key when the key
 * is null or empty.
 */
package com.multi.sdk.common.sec;

import android.text.TextUtils;

import com.multi.sdk.common.sec.des.Des;
import com.multi.sdk.common.sec.header.HeaderAble;
import com.multi.sdk.common.sec.header.impl.HeaderImpl;

import java.util.Map;

public class Sec {

	private static final Sec SECURITY_CENTER = new Sec();

	public static Sec getInstance() {
		return SECURITY_CENTER;
	}

	private HeaderAble headerAble;

	/**
	 * Only the first call takes effect; later calls with other values are ignored because
	 * headerAble is already set.
	 */
	public void init(int gameId, String gameKey, int channelId, String mediaId, String deviceId, String packageName, String apkSign) {
		if (headerAble == null) {
			this.headerAble = new HeaderImpl(gameId, gameKey, channelId, mediaId, deviceId, packageName, apkSign);
		}
	}

	public Map<String, String> getHeader(String param) {
		// Throws NullPointerException if init has not been called yet.
		return headerAble.signHeaderParams(param);
	}

	public String encrypt(String content) throws Exception {
		return encrypt(null, content);
	}

	public String encrypt(String key, String content) throws Exception {
		if (!TextUtils.isEmpty(key)) {
			return new Des(key).encrypt(content);
		}
		return new Des().encrypt(content);
	}

	public String decrypt(String content) throws Exception {
		return decrypt(null, content);
	}

	public String decrypt(String key, String content) throws Exception {
		if (!TextUtils.isEmpty(key)) {
			return new Des(key).decrypt(content);
		}
		return new Des().decrypt(content);
	}
}
