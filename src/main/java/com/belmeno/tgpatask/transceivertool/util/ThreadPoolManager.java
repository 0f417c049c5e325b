/*
 * Lazily makes one cached pool of daemon threads named ENQSDK-pool, which do not block JVM exit;
 * executeTaskByCachedExecutor calls init itself, so callers need no setup.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private volatile ExecutorService cached;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (cached == null) {
            cached = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "ENQSDK-pool");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    public void executeTaskByCachedExecutor(Runnable task) {
        init();
        cached.execute(task);
    }
}
