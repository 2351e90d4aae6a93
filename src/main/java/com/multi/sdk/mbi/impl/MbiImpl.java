/*
 * Acts as the single entry point for recording game analytics. init builds the shared MBIEntity
 * and a task center, then hands that center one UploadTask to run. Later update calls change the
 * same entity object in place, so tasks that read it afterwards see those values. onStop and
 * onResume switch both the upload task and the online heartbeat off and on, and onDestroy shuts
 * the task center down.
 */
package com.multi.sdk.mbi.impl;

import android.content.Context;

import com.multi.sdk.common.utils.NetWorkUtils;
import com.multi.sdk.mbi.MBI;
import com.multi.sdk.mbi.core.MBIEntity;
import com.multi.sdk.mbi.core.MbiTaskCenter;
import com.multi.sdk.mbi.task.LogTask;
import com.multi.sdk.mbi.task.UploadTask;
import com.multi.sdk.mbi.utils.MbiLog;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MbiImpl implements MBI {
    private Context context;
    private MBIEntity mbiEntity;
    private MbiTaskCenter mbiTaskCenter;
    private UploadTask uploadTask;
    /*定义是否进行联网上传心跳*/
    private boolean onLineEnable=true;
    /**
     * Eagerly created instance returned by getInstance; all state in this class lives on it.
     */
    private final static MbiImpl mbiImpl = new MbiImpl();
    /**
     * Single-thread scheduler used only for the online heartbeat.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Stays null until the first updateRoleId, which is how the heartbeat gets started only once.
     */
    private ScheduledFuture<?> onlineBeat;
    public static MbiImpl getInstance() {
        return mbiImpl;
    }

    @Override
    public void init(Context context, boolean debugLog, int gameId, int channelId, String version, String platform, String deviceId, String appId, String appKey, String channel, String authId, String sign, boolean loginOrRegister, String url) {
        // Set first so any MbiLog output from the objects built below follows the requested debug
        // flag.
        MbiLog.setDebugLog(debugLog);

        this.context = context;
        // The network type is sampled once here and stored in the entity; this class does not
        // refresh it later.
        mbiEntity = new MBIEntity(gameId, channelId, version, platform, deviceId, appId, appKey, channel, authId, sign, loginOrRegister,  NetWorkUtils.getNetType(context));
        mbiTaskCenter = new MbiTaskCenter();
        // The upload task is created and submitted only on the first init. Later calls replace the
        // entity and task center but keep this task, which still holds the first entity and url.
        if (uploadTask == null) {
            uploadTask = new UploadTask(context, mbiEntity, url);
            mbiTaskCenter.setUploadTask(uploadTask);
            mbiTaskCenter.execute(uploadTask);
        }
    }

    @Override
    public void updateServer(int serverId) {
        // Updates made before init are dropped because the entity does not exist yet.
        if (mbiEntity != null) {
            mbiEntity.setServerId(serverId);
        }
    }

    @Override
    public void updateUserId(String userId) {
        if (mbiEntity != null) {
            mbiEntity.setUserId(userId);
        }
    }

    @Override
    public void updateRoleId(String roleId) {
        if (mbiEntity != null) {
            mbiEntity.setRoleId(roleId);
        }
        // The heartbeat is scheduled by the first call only: it runs at once and then every 60 000 ms
        // on the single scheduler thread, reading the latest role. Each tick does nothing while
        // onLineEnable is false.
        if (onlineBeat == null) {
            onlineBeat = scheduledExecutorService.scheduleAtFixedRate(onlineBeatTask,0,60*1000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onResume() {
        // Only sets the flag, which the task reads on its next run, so this call does not upload
        // anything by itself.
        if (uploadTask != null) {
            uploadTask.setEnable(true);
        }
        onLineEnable=true;
    }

    @Override
    public void onStop() {
        if (uploadTask != null) {
            uploadTask.setEnable(false);
        }
        onLineEnable=false;
    }

    @Override
    public void onDestroy() {
        // Calls made before init are ignored because no task center exists yet.
        if (mbiTaskCenter != null) {
            mbiTaskCenter.shutdown();
        }
    }

    /**
     * 打印日志
     *
     * @param code   参数
     * @param extend 扩展参数
     */
    @Override
    public void log(int code, String extend) {
        // Each call queues a new LogTask that appends one JSON line to game.log. Events logged
        // before init are dropped.
        if (mbiTaskCenter != null) {
            mbiTaskCenter.execute(new LogTask(context, mbiEntity, code, extend));
        }
    }

    /**
     * 定时处理
     */
    private final Runnable onlineBeatTask = new Runnable() {
        // Each tick asks NetCenter to report the player online. Success and failure are both
        // ignored, and the next tick simply tries again.
        @Override
        public void run() {
            if(onLineEnable) {
                NetCenter.getInstance().online(new OnRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailed(boolean isPrompt, int code, String message) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    };
}
