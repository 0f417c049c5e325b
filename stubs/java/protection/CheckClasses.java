/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package protection;

import protector.Table;

public class CheckClasses {
    public static Object resolve(char key, int length, int index) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
