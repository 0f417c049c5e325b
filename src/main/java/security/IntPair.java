package security;

public class IntPair {
   private static int guardA = 1;
   private static int guardB;
   private final int first;
   private final int second;

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }

   public int getFirst() {
      int counter = guardB;
      int step = counter + 43;
      guardA = step % 128;
      boolean odd = step % 2 != 0;
      int value = this.first;
      int current = guardB;
      int next = (current & 81) + (current | 81);
      guardA = next % 128;
      byte marker;
      if (next % 2 != 0) {
         marker = 3;
      } else {
         marker = 60;
      }

      // Deliberately fails with a NullPointerException when the counter is even.
      if (marker != 3) {
         Object[] nothing = null;
         int length = nothing.length;
      }

      return value;
   }

   public int getSecond() {
      int counter = guardA;
      int step = counter + 81;
      guardB = step % 128;
      boolean even = step % 2 == 0;
      int value = this.second;
      int next = guardA + 112 - 1;
      guardB = next % 128;
      boolean odd = next % 2 != 0;
      return value;
   }
}
