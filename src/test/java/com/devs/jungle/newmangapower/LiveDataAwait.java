/*
 * Lets tests read a LiveData's value without a lifecycle by observing it forever while the main
 * looper runs.
 */
package com.devs.jungle.newmangapower;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.function.Predicate;

/** Waits, running the main looper, until a LiveData holds a value that passes the check. */
public final class LiveDataAwait {
    public static <T> T await(LiveData<T> liveData, Predicate<T> check) throws InterruptedException {
        // The empty observer only makes the LiveData active, so sources that compute on activation
        // start producing values.
        Observer<T> observer = value -> { };
        liveData.observeForever(observer);
        try {
            // Up to 200 rounds of idle plus 50 ms of real sleep, about ten seconds; idle runs the
            // tasks that are due without moving the clock. A null value never passes, and finally
            // removes the observer on every path.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = liveData.getValue();
                if (value != null && check.test(value)) {
                    return value;
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no matching value; last: " + liveData.getValue());
        } finally {
            liveData.removeObserver(observer);
        }
    }
}
