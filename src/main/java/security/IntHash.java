/*
 * Returns Integer.hashCode, which is the value itself, so 42 hashes to 42.
 */
package security;

public final class IntHash {
   public static int hash(int value) {
      return Integer.hashCode(value);
   }
}
