/*
 * Task lifecycle states, stored as ints in TNetCommandTask.status; DONE and FAILED are the end
 * states.
 */
package com.belmeno.tgpatask.transceivertool.constant;

public enum TaskStatus {
    TODO(0),
    DOING(1),
    REDO(2),
    DONE(3),
    FAILED(4);

    private final int key;

    TaskStatus(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
