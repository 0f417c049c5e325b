/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package protection;

import protector.Table;

public class ReportClasses {
    public static Object resolve(int index, char key, int length) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
