/*
 * Callback from JobServiceHelper when a scheduled local notification is due.
 */
package com.ixnevio.push.callback;

/**
 * 本地通知到时回调；jobId 为 -1 时 content 是错误说明
 */
public interface ScheduleJobCallBack {
	void onRecieve(String content, int jobId);
}
