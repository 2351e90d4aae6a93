/*
 * Stand-in for the Unity engine's message entry (the engine is not rebuilt): UnitySendMessage logs
 * each call and keeps it, so the host example and tests can read what Unity received.
 */
package com.unity3d.player;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** One message sent to a Unity object's method. */
    public static class Message {
        public final String object;
        public final String method;
        public final String message;

        Message(String object, String method, String message) {
            this.object = object;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return object + "." + method + "(" + message + ")";
        }
    }

    private static final List<Message> MESSAGES = new ArrayList<>();

    /**
     * Unity passes the message to the named GameObject's method; this stub only logs and records
     * it, calling nothing.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
        synchronized (MESSAGES) {
            MESSAGES.add(new Message(object, method, message));
        }
    }

    /** A copy of every message received so far. */
    public static List<Message> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clear() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}
