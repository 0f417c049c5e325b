/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package loader;

import protector.Table;

public class ClassLookup {
    public static Object lookup(char key, int length, int index) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }

    public static Object lookupClass(char key, int length, int index) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
