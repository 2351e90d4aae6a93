/*
 * Single-method callback that HttpConnect requests deliver their reply text to.
 */
package com.ixnevio.gamecenter.net;

/**
 * 请求结果回调，失败时为 ""
 */
public interface CallBack {
	void callBack(String str);
}
