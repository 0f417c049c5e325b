/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package security;

import protector.Table;

public class ThreatReporter {
    public static Object resolveClass(int index, char key, int length) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
