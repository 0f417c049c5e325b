package security;

public final class IntHash {
   public static int hash(int value) {
      return Integer.valueOf(value).hashCode();
   }
}
