/*
 * Wraps an action that runIfArmed executes only while the public armed flag is true, rechecked
 * under the object's lock; running it does not disarm it.
 */
package com.bribetra.sdk.mediation;

public final class ConditionalRunnable {

    public Runnable action = null;
    public boolean armed = false;

    public ConditionalRunnable(Runnable action) {
        this.action = action;
    }

    public void runIfArmed() {
        if (!this.armed) {
            return;
        }

        synchronized (this) {
            if (!this.armed) {
                return;
            }

            this.action.run();
        }
    }
}
