/*
 * Reacts to an IntPair whose two values differ. It builds a rooted HostInfo from them and derives
 * a flagged debug value. It then passes that value, the host, an empty threat list and the auid to
 * a four-argument ThirdAppInfoNew method, invoked on an object that a static ThirdAppInfoNew call
 * returns. Equal values do nothing.
 */
package security;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.lolm.lgame;

import java.util.List;

public class HostReporter implements HostListener {
   private final int host;

   public HostReporter(int host) {
      this.host = host;
   }

   public void onHost(IntPair pair) {
      try {
         int second = pair.getSecond();
         int first = pair.getFirst();
         if (first != second) {
            HostInfo info = new HostInfo(first, second, DetectionFlags.ROOTED);
            // Shifting back down recovers first XOR second, and bit 33 is then set, so first 5 and
            // second 3 give 0x200000006.
            long flaggedInfo = info.getDebugInfo() >> 32 & 0xffffffffL | 0x200000000L;
            Object receiver;
            // Obtain the receiver from a static no-argument method of a resolved class.
            try {
               int classId = TextUtils.getCapsMode("", 0, 0) + 39;
               long elapsedRealtime = SystemClock.elapsedRealtime();
               receiver = ((Class<?>)ClassResolver.resolve(classId, (char)((elapsedRealtime < 0L ? -1 : (elapsedRealtime == 0L ? 0 : 1)) - 1), 8 - KeyEvent.getDeadChar(0, 0))).getMethod("ThirdAppInfoNew").invoke((Object)null, (Object[])null);
            } catch (Throwable e) {
               // Method.invoke wraps an exception thrown by the target in
               // InvocationTargetException, so unwrapping the cause rethrows the target's own
               // exception.
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }

            // This list is always empty, because the three-argument constructor was used.
            List<String> threatInfo = info.getThreatInfo();
            String auid = lgame.getAuid();
            // Pass the host, the flagged debug info, the threat list and the auid on to the receiver.
            try {
               int classId = (android.os.Process.myTid() >> 22) + 22;
               char key = (char)(android.os.Process.myPid() >> 22);
               float scrollFriction = ViewConfiguration.getScrollFriction();
               ((Class<?>)ClassResolver.resolve(classId, key, (scrollFriction > 0.0F ? 1 : (scrollFriction == 0.0F ? 0 : -1)) + 16)).getMethod("ThirdAppInfoNew", Integer.TYPE, Long.TYPE, List.class, String.class).invoke(receiver, this.host, flaggedInfo, threatInfo, auid);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
         }
      } catch (Throwable thrown) {
         // Every failure, checked or not, leaves onHost unwrapped, even though the interface
         // declares no exceptions.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
      // RuntimeException return type only lets callers write throw in front of the call.
      throw (T)thrown;
   }
}
