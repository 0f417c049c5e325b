/*
 * Immutable holder for two ints, read back unchanged through getFirst and getSecond.
 */
package security;

public class IntPair {
   private final int first;
   private final int second;

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }

   public int getFirst() {
      return this.first;
   }

   public int getSecond() {
      return this.second;
   }
}
