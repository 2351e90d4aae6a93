/*
 * Checks both splash screens under Robolectric by advancing the main looper's clock and reading
 * the next activity each one started. The channel splash shows its first frame, then launches the
 * game action inside its own package with the launching Intent's extras and finishes; the base
 * splash waits a fixed delay, stays put when paused, and skips the wait when opened from a push
 * notification.
 */
package com.multi.sdk.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.multi.sdk.platform.ui.activity.BaseSplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Idles the main looper for the given simulated time, then takes and removes the next started
     * Intent, or null if there is none.
     */
    private static Intent nextAfter(Activity activity, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void channelSplashShowsItsFramesThenStartsTheGameWithExtras() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("from", "push")).setup().get();
        android.widget.ImageView image = splash.findViewById(splash.getResources().getIdentifier("rh_splash_img", "id", splash.getPackageName()));
        assertEquals(splash.getResources().getIdentifier("rh_splash_0", "drawable", splash.getPackageName()),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        Intent game = nextAfter(splash, 2500);
        assertEquals("game.action.Main", game.getAction());
        assertEquals(splash.getPackageName(), game.getPackage());
        assertEquals("push", game.getStringExtra("from"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameSplashWaitsOrGoesStraightFromANotification() {
        Activity splash = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();
        assertNull(nextAfter(splash, 2000));
        // 2000 ms started nothing but 2600 ms in total did, so the base splash delay lies between
        // those two.
        assertEquals("game.action.Main", nextAfter(splash, 600).getAction());

        // left for home during the splash: the game is not brought up later
        Activity left = Robolectric.buildActivity(BaseSplashActivity.class).setup().pause().get();
        assertNull(nextAfter(left, 2600));

        // Only created, not resumed: the notification extra alone makes onCreate go straight to
        // the game.
        Activity fromPush = Robolectric.buildActivity(BaseSplashActivity.class, new Intent().putExtra("tag.tpush.NOTIFIC", "1")).create().get();
        assertEquals("game.action.Main", shadowOf(fromPush).getNextStartedActivity().getAction());
    }
}
