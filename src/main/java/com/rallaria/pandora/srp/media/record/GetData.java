/*
 * Abstract lifecycle of a frame worker: start its thread, release its resources, then shut it
 * down.
 */
package com.rallaria.pandora.srp.media.record;

/**
 * A worker that feeds frames to an encoder's input surface.
 */
public abstract class GetData {
    public abstract void startGetDataThread();

    public abstract void release();

    public abstract void shutdown();
}
