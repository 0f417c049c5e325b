/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package protection;

import protector.Table;

public class ClassLocator {
    public static Object locate(char key, int length, int index) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
