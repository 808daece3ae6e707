/*
 * Lets background loads finish in tests by alternating 50 ms real sleeps with 50 ms of main looper
 * time, for at most 100 rounds or five seconds. On timeout it returns quietly and leaves the
 * caller's assertion to fail.
 */
package com.bridavio.armydaystatusimage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the main looper, its clock following real time, until a condition holds, for at most five seconds, while other threads load. */
final class Idle {
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }
}
