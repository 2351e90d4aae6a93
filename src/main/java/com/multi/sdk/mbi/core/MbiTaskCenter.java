/*
 * Runs BI work on one scheduler thread. execute queues one-off tasks and setUploadTask adds an
 * upload that repeats every 60 seconds. Because both share the one thread, a log write and an
 * upload never run at the same time.
 */
package com.multi.sdk.mbi.core;

import com.multi.sdk.mbi.task.UploadTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 单线程依次执行 BI 任务，写日志与压缩上传不会重叠
 */
public class MbiTaskCenter {

    /**
     * 上传周期
     */
    private static final long UPLOAD_PERIOD_MS = 60 * 1000;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public void execute(Runnable task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public void setUploadTask(UploadTask uploadTask) {
        executor.scheduleAtFixedRate(uploadTask, UPLOAD_PERIOD_MS, UPLOAD_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
