/*
 * Stand-in for the protector runtime's emulator check: its time cache (starting at -1), its
 * cached result and its factory. The result comes from the build properties of this host: an
 * emulator's fingerprint, hardware or product gives actual 1, expected 0.
 */
package protector;

import android.content.Context;
import android.os.Build;

import security.IntPair;

public class EmulatorCheck {
    public static long getHost = -1L;
    public static Object getPath;

    public static Object getPath(Context context, int code, int kind) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || String.valueOf(Build.PRODUCT).startsWith("sdk");
        return new State(emulator ? 1 : 0, 0, hardware, fingerprint);
    }

    public static class State extends IntPair {
        private final String hardware;
        private final String fingerprint;

        State(int actual, int expected, String hardware, String fingerprint) {
            super(actual, expected);
            this.hardware = hardware;
            this.fingerprint = fingerprint;
        }

        public int getPath() {
            return getSecond();
        }

        public int ThirdAppInfoNew() {
            return getFirst();
        }

        public String getAuthInfo() {
            return hardware;
        }

        public String getPort() {
            return fingerprint;
        }
    }
}
