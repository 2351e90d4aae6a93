/*
 * Stores one request's listener callbacks in public fields and waits on a condition by driving
 * Robolectric's main looper. onSuccess writes code 0, onFailed keeps the given code and message,
 * and only onComplete sets done, which the instance await waits on.
 */
package com.multi.sdk.platform.model.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

/**
 * Collects one request's outcome, running the main looper (where Volley delivers) and its clock
 * until it arrives.
 */
public class Results<T> implements OnRequestListener<T> {
    public T data;
    /**
     * Null until onSuccess or onFailed runs; onSuccess writes 0 here.
     */
    public Integer code;
    public String message;
    public boolean done;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        this.code = 0;
    }

    @Override
    public void onFailed(boolean custom, int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void onComplete() {
        done = true;
    }

    /**
     * Waits on done, not on data or code, so a request that never reaches onComplete ends in the
     * AssertionError after fifteen seconds.
     */
    public Results<T> await() {
        await(() -> done);
        return this;
    }

    public static void await(java.util.function.BooleanSupplier until) {
        // The limit is wall-clock time; each pass advances the main looper's clock by 50 ms and
        // runs what falls due, then sleeps 10 ms so work on other threads can post its answer.
        long end = System.currentTimeMillis() + 15000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked again after the loop, so a condition met on the last pass still returns
        // normally.
        if (!until.getAsBoolean()) {
            throw new AssertionError("no answer in time");
        }
    }
}
