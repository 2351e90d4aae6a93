/*
 * Defines the listener that an APK download reports to: start, periodic progress, finished path
 * and failure.
 */
package com.multi.sdk.update.callback;

/**
 * 下载回调
 */
public interface DownloadCallBack {

    void onStart();

    void onLoading(long totalSize, long currentSize, long downloadSpeed);

    void onComplete(String absolutePath);

    void onFail(Exception e);

}
