/*
 * Hands out one shared ExecutorService per download priority, creating it on first request and
 * reusing it afterwards. LOW gets a single thread, DEFAULT a pool of three fixed threads and HIGH
 * an unbounded cached pool.
 */
package com.bribetra.sdk.manager.executor;

import com.bribetra.sdk.request.Download;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    /**
     * Being volatile lets the double-checked lock in getInstance publish a fully built provider to
     * threads that skip the lock.
     */
    private static volatile ExecutorProvider instance;

    private Map<Download.Priority, ExecutorService> executors;

    public ExecutorProvider() {
        this.executors = new HashMap<Download.Priority, ExecutorService>();
    }

    public static ExecutorProvider getInstance() {
        if (ExecutorProvider.instance == null) {
            synchronized (ExecutorProvider.class) {
                if (ExecutorProvider.instance == null) {
                    ExecutorProvider.instance = new ExecutorProvider();
                }
            }
        }
        return ExecutorProvider.instance;
    }

    public final ExecutorService getExecutor(Download.Priority priority) {
        // Locking the map makes lookup and creation one step, so two threads asking for the same
        // priority get the same executor.
        synchronized (this.executors) {
            ExecutorService executor = this.executors.get(priority);

            if (executor == null) {
                switch (priority) {
                    case LOW:
                        executor = Executors.newSingleThreadExecutor();
                        break;
                    case DEFAULT:
                        executor = Executors.newFixedThreadPool(3);
                        break;
                    case HIGH:
                        executor = Executors.newCachedThreadPool();
                        break;
                }
                this.executors.put(priority, executor);
            }

            return executor;
        }
    }

}
