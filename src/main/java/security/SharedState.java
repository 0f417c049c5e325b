/*
 * Holds one static lock object and one mutable static counter shared by all code in the process.
 */
package security;

public class SharedState {
   public static final Object lock = new Object();
   public static int counter = 0;
}
