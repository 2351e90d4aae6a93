/*
 * Downloads an APK over HTTP on a background thread into an app cache folder. It can resume from a
 * byte offset kept under the save name through ShareConfig. startDownload calls onStart, arms a
 * timer, then starts the worker, which writes through a RandomAccessFile. Every 500 ms the timer,
 * on the UI thread, saves the current offset and reports progress and speed. Completion and
 * failure are posted to the UI thread. stopDownload, or the worker's own end, interrupts the
 * thread and cancels the timer, so a later startDownload can pick up from the saved offset.
 */
package com.multi.sdk.update.net;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.multi.sdk.common.assist.ShareConfig;
import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.update.callback.DownloadCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络下载apk
 */
public class ApkDownloader extends ShareConfig {

    /**
     * Both values are milliseconds, applied to the connection before it opens.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 10 * 1000;

    private final DownloadCallBack downloadCallBack;    // 下载回调

    private Activity activity;
    /**
     * Resolved once in the constructor; startDownload creates the folder when it is missing.
     */
    private File parentDir;

    private String httpUrl;             // 请求链接
    private String saveName;          // 保存文件名

    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Volatile because the worker writes it and the timer's UI-thread runnable reads it.
     */
    private volatile long fileCurrentLength;     // 当前进度
    /**
     * Read and written only by the timer runnable on the UI thread, to work out speed.
     */
    private long fileLastLength;        // 上一次进度
    /**
     * Holds 1 until the worker sets the real size, and the timer reports it as the total.
     */
    private volatile long fileLength = 1;        // 文件总长度
    /**
     * Set by the worker once every byte is written, so no progress report follows onComplete.
     */
    private boolean isComplete = false; // 是否下载完成

    /**
     * Non-null while a download runs: startDownload will not start a second one, and
     * destroyTimerAndThread clears it so a new one can start.
     */
    private Thread downloadThread;

    public ApkDownloader(Activity activity, String httpUrl, String saveName, DownloadCallBack downloadCallBack) {
        // Passes the store name and private mode to ShareConfig, whose getLong, commitLong and
        // remove keep the byte offset keyed by saveName.
        super(activity, "game_update_progress", Context.MODE_PRIVATE);
        this.activity = activity;
        this.httpUrl = httpUrl;
        this.saveName = saveName;
        this.downloadCallBack = downloadCallBack;
        parentDir = getSaveParentDir(activity);
    }

    /**
     * apk是否已下载
     */
    public boolean alreadyDownload() {
        // A partly written file also counts, because the worker creates and presizes the file
        // before any bytes arrive.
        return new File(parentDir, saveName + ".apk").exists();
    }

    /**
     * 重置下载信息&状态
     */
    public void reset() {
        // Drops the saved offset so the next download writes from byte 0; the file on disk is left
        // as it is.
        remove(saveName);
    }

    /**
     * 开始下载apk
     */
    public void startDownload() {
        // When the URL is empty or the folder cannot be made, this returns quietly and no callback
        // fires.
        if (TextUtils.isEmpty(httpUrl)) {
            return;
        }
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                return;
            }
        }
        final File apkFile = new File(parentDir, saveName + ".apk");
        if (downloadThread != null) { // 正在下载
            return;
        }
        if (downloadCallBack != null) {
            PlatformLog.d("开始下载");
            downloadCallBack.onStart();
        }
        // The timer is armed before the thread starts, and its first tick comes 1000 ms later.
        initTimer();
        if (downloadThread == null) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    RandomAccessFile accessFile = null;
                    InputStream inputStream = null;
                    HttpURLConnection connection = null;
                    try {
                        boolean apkExists = apkFile.exists(); // 打开前判断，打开会创建文件
                        // "rwd" writes each chunk's content straight to storage, which keeps the
                        // file in step with the offset the timer saves.
                        accessFile = new RandomAccessFile(apkFile, "rwd"); // 随机读写
                        URL url = new URL(httpUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(CONNECT_TIMEOUT);
                        connection.setReadTimeout(READ_TIMEOUT);

                        // This is the offset saved by the timer during the last run, or 0 when
                        // there is none or after reset.
                        long downloaded = getLong(saveName, 0);
                        PlatformLog.d("上次已下载：" + downloaded);

                        // Resuming needs both a saved offset and the file. The file was presized
                        // on the first run, so its length serves as the total. Example: a saved
                        // 4000000 of a 10000000-byte file sends Range bytes=4000000-10000000 and
                        // writes from byte 4000000.
                        if (downloaded != 0 && apkExists) {
                            fileLength = accessFile.length();
                            accessFile.seek(downloaded);
                            connection.setRequestProperty("Range", "bytes=" + downloaded + "-" + accessFile.length());
                        } else {
                            // Fresh start: clear any stale offset, take the total from
                            // Content-Length and presize the file to it.
                            remove(saveName);
                            fileLength = connection.getContentLength();
                            accessFile.setLength(fileLength);
                            accessFile.seek(0);
                        }
                        inputStream = connection.getInputStream();
                        connection.connect();
                        if (downloaded != 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) { // 服务器未续传，从头写入
                            downloaded = 0;
                            accessFile.seek(0);
                        }

                        // A total of zero or less is reported as a bad download address, and the
                        // worker ends.
                        if (fileLength <= 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadCallBack != null) {
                                        downloadCallBack.onFail(new Exception("下载地址异常"));
                                    }
                                }
                            });
                            return;
                        }

                        byte[] buffer = new byte[8192];
                        int readLength;
                        while ((readLength = inputStream.read(buffer)) > 0 && !Thread.currentThread().isInterrupted()) { // 读取阻塞时中断无效，读完再判断
                            accessFile.write(buffer, 0, readLength);
                            // downloaded is an absolute file offset, so on a resume it keeps
                            // counting from the saved offset, and the timer copies it to storage.
                            downloaded += readLength;
                            if (fileLength > 0) {
                                fileCurrentLength = downloaded;
                            }
                        }
                        // An interrupt from stopDownload leaves the file and the last saved offset
                        // in place for a later resume, and no callback fires.
                        if (Thread.currentThread().isInterrupted()) {
                            PlatformLog.d("下载终止：" + downloaded);
                            return;
                        }
                        isComplete = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // File modes are changed on the UI thread just before onComplete
                                // hands out the path.
                                changeApkFileMode(apkFile);
                                if (downloadCallBack != null) {
                                    PlatformLog.d("下载完成");
                                    downloadCallBack.onComplete(apkFile.getPath());
                                }
                            }
                        });
                    } catch (InterruptedIOException e) {
                        // A connect or read timeout raises SocketTimeoutException, which is an
                        // InterruptedIOException, so it ends here with only a log line and not in
                        // onFail.
                        PlatformLog.d("下载终止：" + e.getMessage());
                    } catch (final Exception e) {
                        e.printStackTrace();
                        PlatformLog.e("下载出错：" + e.getMessage());
                        // Any other error reaches onFail on the UI thread. The saved offset is
                        // kept, so the next start may resume.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadCallBack != null) {
                                    downloadCallBack.onFail(e);
                                }
                            }
                        });
                    } finally {
                        // Close failures are ignored so that the teardown below always runs.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (accessFile != null) {
                                accessFile.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (IOException e1) {
                            // 关闭失败时忽略
                        }
                        if (downloadThread == Thread.currentThread()) { // 暂停后可能已有续传的新线程
                            destroyTimerAndThread();
                        }
                    }
                }
            });
        }
        downloadThread.start();
    }

    /**
     * 强制停止下载
     */
    public void stopDownload() {
        // The worker stops only after its current read returns, and the offset saved by the last
        // tick stays for resuming.
        destroyTimerAndThread();
    }

    private void initTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallBack != null && !isComplete) {
                            commitLong(saveName, fileCurrentLength);
                            // Ticks are 500 ms apart, so doubling the byte change gives bytes per
                            // second. Example: 3000000 then 3250000 gives 250000 x 2 = 500000.
                            final long speed = (fileCurrentLength - fileLastLength) * (1000/500);
                            downloadCallBack.onLoading(fileLength, fileCurrentLength, speed);
                            fileLastLength = fileCurrentLength;
                        }
                    }
                });
            }
        };
        // First tick after 1000 ms, then one every 500 ms.
        mTimer.schedule(mTask, 1000, 500);
    }

    private void destroyTimerAndThread() {
        if (downloadThread != null) {
            // The worker sees the interrupt only between reads. Nulling the field lets its finally
            // block skip a second teardown and lets startDownload run again.
            downloadThread.interrupt();
            downloadThread = null;
        }
        // Both are cancelled so the Timer's thread ends, and the fields are nulled so the next
        // initTimer starts afresh.
        if (mTimer != null && mTask != null) {
            mTask.cancel();
            mTimer.cancel();
            mTask = null;
            mTimer = null;
        }
    }

    /**
     * 获取app缓存目录
     */
    public File getSaveParentDir(Context context) {
        final File dir;
        // Uses the external cache when storage is mounted and the internal cache otherwise, always
        // inside an apk subfolder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(context.getExternalCacheDir(), "apk");
        } else {
            dir = new File(context.getCacheDir(), "apk");
        }
        return dir;
    }

    private void changeApkFileMode(File file) {
        try {
            // Runs chmod as separate processes and does not wait for them: 755 on the folder and
            // 644 on the file, which makes the file readable outside this app.
            final String modChild = "chmod 755 " + file.getParent();
            Runtime.getRuntime().exec(modChild);
            final String modFile = "chmod 644 " + file.getAbsolutePath();
            Runtime.getRuntime().exec(modFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
