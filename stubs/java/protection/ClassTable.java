/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package protection;

import protector.Table;

public class ClassTable {
    public static Object lookup(int index, char key, int length) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
