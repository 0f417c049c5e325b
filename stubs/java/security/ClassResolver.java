/*
 * Stand-in for a lookup class of the protector runtime: hands its triple to protector.Table. The
 * char argument is the key; callers give it first or second.
 */
package security;

import protector.Table;

public class ClassResolver {
    public static Object resolve(int index, char key, int length) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }

    public static Object resolveClass(char key, int length, int index) throws ClassNotFoundException {
        return Table.find(key, length, index);
    }
}
