/*
 * Stand-in for the protector runtime's class table. The protected code finds the runtime's
 * classes through lookups by numeric triples (o.*, loader.*, guard.*, lookup.*, protection.*,
 * security.ClassResolver, security.ThreatReporter); every lookup class here hands its triple to
 * this one table, in the order (key, length, index). The table maps the triples that the call
 * sites compute, on a device and under Robolectric, to the stand-in classes of this package. An
 * unknown triple throws ClassNotFoundException, as a missing class would.
 */
package protector;

import java.util.HashMap;
import java.util.Map;

public final class Table {
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();

    static {
        put(Monitor.class, "0,8,39", "0,8,40", "0,7,39", "48,8,39", "65535,8,39", "0,9,39", "0,-40,39", "0,-31,22",
                "0,17,22", "0,17,23", "0,17,-26", "65535,17,22", "65488,17,22");
        put(CertificateCheck.class, "0,18,138");
        put(CertificateCheck.State.class, "0,15,1299", "0,14,1299", "0,15,1300");
        put(EmulatorCheck.class, "51352,9,206", "51400,9,206", "51352,9,207", "51352,9,205", "51352,10,206");
        put(EmulatorCheck.State.class, "17357,10,1327");
        put(DebuggerCheck.class, "47555,17,181");
        put(DebuggerCheck.State.class, "0,13,1314", "48,13,1314");
        put(EnvironmentCheck.class, "43598,10,422");
        put(EnvironmentCheck.State.class, "46697,13,1402");
        put(RootCheck.class, "0,3,254", "0,51,254");
        put(FileCheck.class, "0,21,215", "65535,21,215", "0,21,214", "0,22,215");
        put(FileCheck.State.class, "38371,14,1337", "38371,13,1337", "38372,14,1337", "38371,62,1337");
        put(AssetOpener.class, "0,9,0");
    }

    private Table() {
    }

    private static void put(Class<?> type, String... triples) {
        for (String triple : triples) {
            CLASSES.put(triple, type);
        }
    }

    public static Class<?> find(int key, int length, int index) throws ClassNotFoundException {
        Class<?> type = CLASSES.get(key + "," + length + "," + index);
        if (type == null) {
            throw new ClassNotFoundException("no protector class at (" + key + ", " + length + ", " + index + ")");
        }
        return type;
    }
}
