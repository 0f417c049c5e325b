/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package o;

import protector.Table;

public class getAuthInfo {
    public static Object getHost(char key, int length, int index) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
