/*
 * Builds and advances four-word long states for KeystreamInputStream: expand seeds them from two
 * ints, and mix rewrites one word per call using a companion carry array.
 */
package security;

public class KeySchedule {
   static long[] expand(int high, int low) {
      long[] state = new long[4];
      // Masking keeps the sign bits of low out of the top half, so high 1 and low -1 give
      // 0x1FFFFFFFF.
      state[0] = (high & 4294967295L) << 32 | low & 4294967295L;

      for(int index = 1; index < 4; ++index) {
         state[index] = step(state[index - 1], index);
      }

      return state;
   }

   private static long step(long value, int index) {
      return combine(value, 1812433253L, 30, index);
   }

   static void mix(long[] state, long[] carry, int index) {
      long next = (state[index % 4] * 2147483085L + carry[(index + 2) % 4]) % 2147483647L;
      // The carry reads the old value of this slot, so it must be computed before the next line
      // overwrites it.
      carry[(index + 3) % 4] = (state[(index + 3) % 4] * 2147483085L + carry[(index + 2) % 4]) / 2147483647L;
      state[(index + 3) % 4] = next;
   }

   private static long combine(long value, long multiplier, int shift, int increment) {
      return (value ^ value >> shift) * multiplier + increment;
   }
}
