/*
 * Stand-in for the protector runtime's root check: its time cache (starting at -1), its cached
 * result and its factory. An `su` binary on this host's PATH gives actual 1, expected 0. The
 * check is synchronous, so the listener it is handed gets no later result.
 */
package protector;

import android.content.Context;

import java.io.File;

import security.HostListener;
import security.IntPair;

public class RootCheck {
    public static long getPath = -1L;
    public static IntPair getAuthInfo;

    public static IntPair ThirdAppInfoNew(Context context, int code, int kind, HostListener listener) {
        String path = System.getenv("PATH");
        boolean rooted = false;
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            rooted |= !dir.isEmpty() && new File(dir, "su").isFile();
        }
        return new IntPair(rooted ? 1 : 0, 0);
    }
}
