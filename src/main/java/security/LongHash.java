/*
 * Returns Long.hashCode, the XOR of both 32-bit halves, so 0x100000002L hashes to 3.
 */
package security;

public final class LongHash {
   public static int hash(long value) {
      return Long.hashCode(value);
   }
}
