/*
 * Stand-in for the protector runtime's virtual-environment check: its time cache (starting at
 * -1), its cached result and its factory. An app run inside another app's sandbox has a files
 * folder outside its own package's data: that gives actual 1, expected 0.
 */
package protector;

import android.content.Context;

import security.IntPair;

public class EnvironmentCheck {
    public static long getAuthInfo = -1L;
    public static Object WebAddress;

    public static Object getAuthInfo(Context context, int code) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        String packageName = context.getPackageName();
        return new State(filesDir.contains(packageName) ? 0 : 1, 0, filesDir, packageName);
    }

    public static class State extends IntPair {
        private final String filesDir;
        private final String packageName;

        State(int actual, int expected, String filesDir, String packageName) {
            super(actual, expected);
            this.filesDir = filesDir;
            this.packageName = packageName;
        }

        public int getAuthInfo() {
            return getSecond();
        }

        public int getPath() {
            return getFirst();
        }

        public String ThirdAppInfoNew() {
            return filesDir;
        }

        public String WebAddress() {
            return packageName;
        }
    }
}
