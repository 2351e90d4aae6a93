/*
 * Plays the Android system and Unity for the example runs. runUntil pumps the main looper until a
 * condition holds, printing each new Unity message once. mark and since limit which messages unity
 * and last consider, allow answers a permission request, and call invokes an activity method
 * reflectively the way Unity does.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.unity3d.player.UnityPlayer;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** What Android and Unity do for the examples: run the main looper, answer permission requests, print Unity's messages. */
class Host {
    /**
     * Index of the next Unity message to print, so each message is printed exactly once across all
     * calls.
     */
    private static int printed;

    /** Runs the main looper (and its clock) until the condition holds, printing what Unity receives. */
    static void runUntil(BooleanSupplier condition) {
        // Gives up after 20 seconds of wall time. Each round advances the looper clock by 50 ms
        // and sleeps 10 ms so that background threads can post their work.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            printUnity();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        printUnity();
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("no answer in time");
        }
    }

    /** Waits for Unity to receive this method's message and returns it. */
    static String unity(String method) {
        runUntil(() -> last(method) != null);
        return last(method);
    }

    static String last(String method) {
        List<UnityPlayer.Message> messages = UnityPlayer.messages();
        // Scans from the newest message down to since, so the latest match wins and messages from
        // before the last mark are never returned.
        for (int i = messages.size() - 1; i >= since; i--) {
            if (messages.get(i).method.equals(method)) {
                return messages.get(i).message;
            }
        }
        return null;
    }

    /**
     * Index below which last ignores messages; it is 0 until mark is called, and SdkGameExample
     * reads it too.
     */
    static int since;

    /** Later calls of unity() look only at messages from now on. */
    static void mark() {
        since = UnityPlayer.messages().size();
    }

    static void printUnity() {
        List<UnityPlayer.Message> messages = UnityPlayer.messages();
        for (; printed < messages.size(); printed++) {
            System.out.println("Unity <- " + messages.get(printed));
        }
    }

    /** The player allows the activity's pending permission request. */
    static void allow(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        // Skips other activity starts for result until the permission-request intent. The names
        // come back with an all-zero results array, zero meaning granted.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction()));
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        System.out.println("Android: allow " + String.join(", ", names));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
    }

    /** Calls an activity method by name with string arguments, as Unity's AndroidJavaObject.Call does. */
    static void call(Activity activity, String method, String... args) {
        // The regex wraps the joined arguments in parentheses, so the arguments "1" and "一服" print
        // as "(1,一服)", and no arguments print as "()".
        System.out.println("Unity -> " + method + String.join(",", args).replaceAll("^(.*)$", "($1)"));
        // Walks up the class chain and invokes the first declared method, private ones included,
        // with the same name and argument count; every parameter must accept a String.
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Method candidate : type.getDeclaredMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    try {
                        candidate.setAccessible(true);
                        candidate.invoke(activity, (Object[]) args);
                        return;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + method);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
