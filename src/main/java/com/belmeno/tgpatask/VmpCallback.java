/*
 * Game-side receiver of local task results; HostProbeTask wraps each result under the
 * "localTaskApi" key.
 */
package com.belmeno.tgpatask;

/**
 * The game's receiver of local task results, as JSON.
 */
public interface VmpCallback {
    void notifySystemInfo(String json);
}
