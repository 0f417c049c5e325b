package com.selrilia.sdk;

/**
 * A game session the network jumps serve.
 */
public class GameSession {
    public static class SessionInfo {
        private final boolean inPvp;

        public SessionInfo(boolean inPvp) {
            this.inPvp = inPvp;
        }

        public boolean isInPvp() {
            return inPvp;
        }
    }
}
