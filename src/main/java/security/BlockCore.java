/*
 * Runs a Feistel network over two 32-bit words: each round XORs a subkey into one half, passes it
 * through four byte-indexed S-box tables and swaps the halves, and the last two subkeys then
 * whiten the pair written to out.
 */
package security;

public class BlockCore {
   public static void process(int left, int right, boolean keepOrder, int rounds, int[] subKeys, int[][] sBoxes, int[] out) {
      // With keepOrder false the subkeys are applied last to first by reversing the shared array
      // in place and restoring it afterwards, so nothing else may use subKeys during the call.
      if (!keepOrder) {
         reverseInPlace(subKeys);
      }

      for(int round = 0; round < rounds; ++round) {
         int mixed = left ^ subKeys[round];
         left = right ^ sBox(mixed, sBoxes);
         right = mixed;
      }

      int outRight = left ^ subKeys[subKeys.length - 2];
      int outLeft = right ^ subKeys[subKeys.length - 1];
      if (!keepOrder) {
         reverseInPlace(subKeys);
      }

      out[0] = outLeft;
      out[1] = outRight;
   }

   private static void reverseInPlace(int[] values) {
      for(int index = 0; index < values.length / 2; ++index) {
         int swap = values[index];
         values[index] = values[values.length - index - 1];
         values[values.length - index - 1] = swap;
      }

   }

   private static int sBox(int value, int[][] sBoxes) {
      // Addition binds tighter than XOR, so this is ((S0 + S1) ^ S2) + S3; value >>> 24 needs no
      // mask because the unsigned shift already leaves 0..255.
      return (sBoxes[0][value >>> 24] + sBoxes[1][value >>> 16 & 255] ^ sBoxes[2][value >>> 8 & 255]) + sBoxes[3][value & 255];
   }
}
