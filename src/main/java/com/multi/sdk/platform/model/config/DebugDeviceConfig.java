package com.multi.sdk.platform.model.config;

import android.content.Context;
import android.widget.Toast;

import com.multi.sdk.common.assist.ShareConfig;

/**
 * 按设备保存的日志调试开关
 */
public class DebugDeviceConfig extends ShareConfig {
    private static final String KEY_LOG = "log";
    private final boolean log;

    public DebugDeviceConfig(Context context) {
        super(context, "debug_device_config", Context.MODE_PRIVATE);
        this.log = getBoolean(KEY_LOG, false);
    }

    public boolean isLog() {
        return log;
    }

    /**
     * Writes only when the stored value changes. The cached field keeps its constructor value, so the
     * new setting applies only after a restart, as the toast says.
     */
    public void update(boolean isLog) {
        try {
            if (getBoolean(KEY_LOG, false) == isLog) {
                return;
            }
            commitBoolean(KEY_LOG, isLog);
            Toast.makeText(getContext(), "日志调试已更新，请重启客户端", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
