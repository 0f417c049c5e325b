/*
 * Gives each detection its own power-of-two bit so several can be OR-ed into one int; for example
 * ROOTED | DEBUGGER_ATTACHED gives 18.
 */
package security;

public final class DetectionFlags {
   public static final int CERTIFICATE_TAMPERED = 64;
   public static final int APK_TAMPERED = 128;
   public static final int DEBUGGER_ATTACHED = 16;
   public static final int EMULATOR = 8;
   public static final int FILES_TAMPERED = 256;
   public static final int SIGNED_WITH_DEBUG_KEYS = 512;
   public static final int DEBUGGABLE = 4;
   public static final int VIRTUAL_ENVIRONMENT = 32;
   public static final int HOOKED = 1;
   public static final int CLOCK_RATE_INTEGRITY = 1024;
   public static final int MEMORY_INTEGRITY = 2048;
   public static final int ROOTED = 2;
}
