/*
 * Callback that receives a pair of ints through onHost.
 */
package security;

public interface HostListener {
   void onHost(IntPair pair);
}
