/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package guard;

import protector.Table;

public class ClassResolver {
    public static Object resolveClass(char key, int length, int index) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
