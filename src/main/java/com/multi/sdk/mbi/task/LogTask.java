/*
 * Records a single analytics event. When run, the shared entity turns code and extend into JSON,
 * which is appended as one line to game.log in the log folder.
 */
package com.multi.sdk.mbi.task;

import android.content.Context;

import com.multi.sdk.mbi.core.MBIEntity;
import com.multi.sdk.mbi.utils.MbiLog;

public class LogTask extends BaseTask {
    private final int code;
    private final String extend;

    public LogTask(Context context, MBIEntity entity, int code, String extend) {
        super(context, entity);
        this.code = code;
        this.extend = extend;
    }

    @Override
    public void run() {
        //写日志
        writeLog("game.log", getEntity().toJson(getContext(), code, extend).toString());
        MbiLog.d("write log code=" + code + ",extentd=" + extend);
    }
}
