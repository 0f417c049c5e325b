/*
 * Stand-in for the protector runtime's asset-file check: its time cache (starting at -1), its
 * cached result, and the checker made for a context. No reference hashes of the app's files ship
 * with the stand-in, so the check cannot verify them: it reports expected (verified, 0) and
 * actual (1) as different, and the protected code reports the mismatch.
 */
package protector;

import android.content.Context;

import security.IntPair;

public class FileCheck {
    public static long getAuthInfo = -1L;
    public static Object WebAddress;

    public FileCheck(Context context) {
    }

    public Object WebAddress(String[] files, int code) {
        return new State(1, 0, files.length + " files, no reference hashes");
    }

    public static class State extends IntPair {
        private final String detail;

        State(int actual, int expected, String detail) {
            super(actual, expected);
            this.detail = detail;
        }

        public int ThirdAppInfoNew() {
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
