/*
 * Keeps process-wide session and read counters and derives ad decisions from them; reset zeroes
 * both.
 */
package com.devs.jungle.newmangapower.manager

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object AdCounter {

    var adsEnabled = AtomicBoolean(true)
        private set
    val sessionCount = AtomicInteger()
    var readCount = AtomicInteger()
        private set

    val shouldShowAd: Boolean
        @Synchronized get() {
            // True only after more than two sessions and 25 reads; for example 3 sessions with 25
            // reads gives true, while 2 sessions never does.
            return sessionCount.get() > 2 && readCount.get() >= 25;
        }

    val hasReadEnough: Boolean
        @Synchronized get() {
            return readCount.get() >= 20;
        }

    @Synchronized
    fun reset() {
        sessionCount.set(0);
        readCount.set(0);
    }

}
