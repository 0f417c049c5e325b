/*
 * Stand-in for the protector runtime's debugger check: its time cache (starting at -1), its
 * cached result and its factory. A debugger connected to this process gives actual 1, expected 0.
 */
package protector;

import android.os.Debug;

import security.IntPair;

public class DebuggerCheck {
    public static long getHost = -1L;
    public static Object getScheme;

    public static Object getHost(int code) {
        boolean attached = Debug.isDebuggerConnected();
        return new State(attached ? 1 : 0, 0, "debugger connected: " + attached);
    }

    public static class State extends IntPair {
        private final String detail;

        State(int actual, int expected, String detail) {
            super(actual, expected);
            this.detail = detail;
        }

        public int WebAddress() {
            return getSecond();
        }

        public int getAuthInfo() {
            return getFirst();
        }

        public String getHost() {
            return detail;
        }
    }
}
