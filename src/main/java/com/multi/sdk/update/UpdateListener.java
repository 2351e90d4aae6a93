/*
 * Notified when the user declines or cancels an optional, non-forced update.
 */
package com.multi.sdk.update;

public interface UpdateListener {
    void onNextTimes();
}
