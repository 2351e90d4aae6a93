/*
 * Each run packs pending logs into a zip and uploads every waiting archive, unless enable has been
 * switched off.
 */
package com.multi.sdk.mbi.task;

import android.content.Context;

import com.multi.sdk.mbi.core.MBIEntity;

public class UploadTask extends BaseTask {
    private final String actionUrl;  // 上传目标地址
    /**
     * Checked when run starts; true by default.
     */
    private boolean enable = true;

    public UploadTask(Context context, MBIEntity entity, String url) {
        super(context, entity);
        this.actionUrl = url;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void run() {
        if (enable) {
            zipLog();
            uploadZip(actionUrl);
        }
    }
}
