/*
 * Turns a bitmask of DetectionFlags into one boolean getter per condition, each testing a single
 * bit of detectionType, and keeps a debugInfo value fixed at construction. Subclasses supply both
 * values; for example a detectionType of 6 reports rooted and debuggable while every other getter
 * is false.
 */
package security;

public abstract class DetectionBase implements DetectionResult {
   private final long debugInfo;
   private final int detectionType;

   protected DetectionBase(long debugInfo, int detectionType) {
      this.debugInfo = debugInfo;
      this.detectionType = detectionType;
   }

   private boolean hasFlag(int flag) {
      // Any shared bit counts, so a combined mask returns true if any one of its bits is set.
      return (flag & this.detectionType) != 0;
   }

   public long getDebugInfo() {
      return this.debugInfo;
   }

   public boolean isApplicationHooked() {
      return this.hasFlag(DetectionFlags.HOOKED);
   }

   public boolean isDeviceRooted() {
      return this.hasFlag(DetectionFlags.ROOTED);
   }

   public boolean isAppDebuggable() {
      return this.hasFlag(DetectionFlags.DEBUGGABLE);
   }

   public boolean isRunningInEmulator() {
      return this.hasFlag(DetectionFlags.EMULATOR);
   }

   public boolean isDebuggerAttached() {
      return this.hasFlag(DetectionFlags.DEBUGGER_ATTACHED);
   }

   public boolean isRunningInVirtualEnvironment() {
      return this.hasFlag(DetectionFlags.VIRTUAL_ENVIRONMENT);
   }

   public boolean isTampered() {
      // Tampering is reported when any of the APK, file or certificate bits is set; a
      // detectionType of 64 alone makes this true.
      return this.isApkFileTampered() || this.isFileTampered() || this.isCertificateTampered();
   }

   public boolean isApkFileTampered() {
      return this.hasFlag(DetectionFlags.APK_TAMPERED);
   }

   public boolean isFileTampered() {
      return this.hasFlag(DetectionFlags.FILES_TAMPERED);
   }

   public boolean isCertificateTampered() {
      return this.hasFlag(DetectionFlags.CERTIFICATE_TAMPERED);
   }

   public boolean isSignedWithDebugKeys() {
      return this.hasFlag(DetectionFlags.SIGNED_WITH_DEBUG_KEYS);
   }

   public boolean isClockTampered() {
      return this.hasFlag(DetectionFlags.CLOCK_RATE_INTEGRITY);
   }

   public boolean isMemoryTampered() {
      return this.hasFlag(DetectionFlags.MEMORY_INTEGRITY);
   }
}
