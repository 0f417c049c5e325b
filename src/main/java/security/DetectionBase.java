package security;

public abstract class DetectionBase implements DetectionResult {
   private final long debugInfo;
   private final int detectionType;

   protected DetectionBase(long debugInfo, int detectionType) {
      this.debugInfo = debugInfo;
      this.detectionType = detectionType;
   }

   private boolean hasFlag(int flag) {
      return (flag & this.detectionType) != 0;
   }

   public long getDebugInfo() {
      return this.debugInfo;
   }

   public boolean isApplicationHooked() {
      return this.hasFlag(1);
   }

   public boolean isDeviceRooted() {
      return this.hasFlag(2);
   }

   public boolean isAppDebuggable() {
      return this.hasFlag(4);
   }

   public boolean isRunningInEmulator() {
      return this.hasFlag(8);
   }

   public boolean isDebuggerAttached() {
      return this.hasFlag(16);
   }

   public boolean isRunningInVirtualEnvironment() {
      return this.hasFlag(32);
   }

   public boolean isTampered() {
      return this.isApkFileTampered() || this.isFileTampered() || this.isCertificateTampered();
   }

   public boolean isApkFileTampered() {
      return this.hasFlag(128);
   }

   public boolean isFileTampered() {
      return this.hasFlag(256);
   }

   public boolean isCertificateTampered() {
      return this.hasFlag(64);
   }

   public boolean isSignedWithDebugKeys() {
      return this.hasFlag(512);
   }

   public boolean isClockTampered() {
      return this.hasFlag(1024);
   }

   public boolean isMemoryTampered() {
      return this.hasFlag(2048);
   }
}
