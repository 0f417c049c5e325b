/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package loader;

import protector.Table;

public class ClassLocator {
    public static Object locate(int index, char key, int length) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
