/*
 * A DetectionBase that also keeps the two ints it was built from and a list of threat strings.
 */
package security;

import java.util.ArrayList;
import java.util.List;

public class HostInfo extends DetectionBase {
   private final int originalDebugInfo;
   private final int ok;
   private final List<String> threatInfo;

   public HostInfo(int ok, int originalDebugInfo, int detectionType) {
      // debugInfo holds ok XOR originalDebugInfo in its upper 32 bits and zeros below, so ok 5 and
      // originalDebugInfo 3 give 6L << 32.
      super((long)(ok ^ originalDebugInfo) << 32, detectionType);
      this.ok = ok;
      this.originalDebugInfo = originalDebugInfo;
      this.threatInfo = new ArrayList<>(0);
   }

   public HostInfo(int ok, int originalDebugInfo, int detectionType, List<String> threatInfo) {
      super((long)(ok ^ originalDebugInfo) << 32, detectionType);
      this.ok = ok;
      this.originalDebugInfo = originalDebugInfo;
      // The given list is stored by reference.
      this.threatInfo = threatInfo;
   }

   public int getOK() {
      return this.ok;
   }

   public int getOriginalDebugInfo() {
      return this.originalDebugInfo;
   }

   public List<String> getThreatInfo() {
      return this.threatInfo;
   }
}
