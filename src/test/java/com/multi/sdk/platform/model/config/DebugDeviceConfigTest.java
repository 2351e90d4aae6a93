/*
 * Covers the stored log-debug switch in DebugDeviceConfig, and the number check of the PhoneNumber
 * singleton before and after it is given prefix lists.
 */
package com.multi.sdk.platform.model.config;

import static org.junit.Assert.*;

import android.app.Application;
import com.multi.sdk.platform.model.PhoneNumber;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugDeviceConfigTest {

    @Test
    public void updateWritesOnceAndAppliesAfterRestart() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.ixnevio.gamecenter", app.getPackageName());
        assertNotEquals(0, app.getResources().getIdentifier("app_name", "string", app.getPackageName()));
        DebugDeviceConfig config = new DebugDeviceConfig(app);
        assertFalse(config.isLog());
        // Writing the value already stored shows no toast. Only a real change is written and
        // followed by the restart toast.
        config.update(false);
        assertNull(ShadowToast.getLatestToast());
        config.update(true);
        assertEquals("日志调试已更新，请重启客户端", ShadowToast.getTextOfLatestToast());
        // The live instance keeps the value it read at construction. Only a new DebugDeviceConfig
        // sees the stored true.
        assertFalse(config.isLog());
        assertTrue(new DebugDeviceConfig(app).isLog());
    }

    @Test
    public void phoneNumberUsesPatternUntilPrefixesAreGiven() {
        PhoneNumber phone = PhoneNumber.me();
        assertTrue(phone.isPhone("13812345678"));
        assertFalse(phone.isPhone("12812345678"));
        assertFalse(phone.isPhone("1381234567"));
        // A given prefix list replaces the default pattern: 128 becomes valid and 138 is rejected.
        phone.init(Arrays.asList("128"), null, null);
        assertTrue(phone.isPhone("12812345678"));
        assertFalse(phone.isPhone("13812345678"));
    }
}
