/* Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. */
package loader;

import protector.Table;

public class handleSslErrorRequest {
    public static Object getPath(int index, char key, int length) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
