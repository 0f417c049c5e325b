/*
 * Stand-in for the protector runtime's certificate check: its time cache (starting at -1), its
 * cached result and its factory. No reference certificate ships with the stand-in, so the check
 * cannot verify the app's certificate: it reports expected (verified, 0) and actual (1) as
 * different, and the protected code reports the mismatch.
 */
package protector;

import android.content.Context;

import security.IntPair;

public class CertificateCheck {
    public static long getAuthInfo = -1L;
    public static Object ThirdAppInfoNew;

    public static Object getHost(Context context, String name, int token) {
        return new State(1, 0);
    }

    public static class State extends IntPair {
        State(int actual, int expected) {
            super(actual, expected);
        }

        public int ThirdAppInfoNew() {
            return getSecond();
        }

        public int getHost() {
            return getFirst();
        }
    }
}
