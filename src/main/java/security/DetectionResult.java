/*
 * Describes a read-only detection report: a debug value plus one yes-or-no query per detected
 * condition, with isTampered grouping the tamper checks.
 */
package security;

public interface DetectionResult {
   long getDebugInfo();

   boolean isApplicationHooked();

   boolean isDeviceRooted();

   boolean isAppDebuggable();

   boolean isRunningInEmulator();

   boolean isDebuggerAttached();

   boolean isRunningInVirtualEnvironment();

   boolean isTampered();

   boolean isApkFileTampered();

   boolean isFileTampered();

   boolean isCertificateTampered();

   boolean isSignedWithDebugKeys();

   boolean isClockTampered();

   boolean isMemoryTampered();
}
