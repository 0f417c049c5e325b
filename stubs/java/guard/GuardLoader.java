/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package guard;

import protector.Table;

public class GuardLoader {
    public static Object loadClass(int index, char key, int length) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
