/*
 * Thread-safe set behind a singleton: init empties it, delTask lets an id be queued again, and
 * addTask is true only the first time an id is seen since then.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of cloud tasks already queued, so a task list fetched again adds each task once.
 */
public class TaskCacheManager {
    private static final TaskCacheManager INSTANCE = new TaskCacheManager();
    private final Set<String> ids = Collections.synchronizedSet(new HashSet<>());

    public static TaskCacheManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ids.clear();
    }

    /** False when the id is queued already. */
    public boolean addTask(String id) {
        return ids.add(id);
    }

    public void delTask(String id) {
        ids.remove(id);
    }
}
