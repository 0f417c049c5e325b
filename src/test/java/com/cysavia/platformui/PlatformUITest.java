/*
 * Exercises the platform UI view and renderer, whose native calls are logged under the host tag.
 * The renderer test runs the GL callbacks by hand in the order a GL surface would: created,
 * changed, then draw. It then checks that the native view it made gets the size and a render call.
 * The view test sends touch and key events and style changes, which are queued, then drains the
 * queue so the logged native calls can be checked.
 */
package com.cysavia.platformui;

import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.utils.LibraryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class PlatformUITest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LibraryUtils.loadLibrary("gcloud");
        ShadowLog.clear();
    }

    /** The host's UI layer subclasses the view. */
    static class TestView extends PlatformUIView {
        /**
         * Set by onViewCreated; the input test's logged calls all carry view pointer 0.
         */
        long created;

        TestView() {
            super(1, true, RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public void onViewCreated(long viewPtr) {
            created = viewPtr;
        }

        /**
         * Queues a latch after everything queued so far and waits up to 5 seconds for it. The test
         * relies on queued events running in order, so when the latch falls the earlier input and
         * style calls have reached native code.
         */
        void drain() throws InterruptedException {
            CountDownLatch done = new CountDownLatch(1);
            queueEvent(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void rendererCreatesInitsAndDraws() {
        long[] created = {0};
        // The SetAssetManager entry checked below follows this registration of the context.
        PlatformUIAssets.registerAssetHandlerContext(app);
        PlatformUIRenderer renderer = new PlatformUIRenderer(new PlatformUIViewHandlers() {
            public long GetViewPtr() {
                return 0;
            }

            public void onViewCreated(long viewPtr) {
                created[0] = viewPtr;
            }
        }, 1, true);
        // A GL10 whose every method does nothing and returns null, enough for onDrawFrame to run
        // without a real GL context.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        // The view pointer handed to onViewCreated here is the one later passed to View_SetSize
        // and RenderOnscreen.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 10, 20);
        renderer.onDrawFrame(gl);

        assertTrue(created[0] != 0);
        assertEquals(created[0], renderer.GetViewPtr());
        assertTrue(logged("host", "PlatformUIApi.SetAssetManager()"));
        assertTrue(logged("host", "PlatformUIApi.Renderer_Init("));
        assertTrue(logged("host", "PlatformUIApi.View_SetSize(" + created[0] + ", 10, 20)"));
        assertTrue(logged("host", "PlatformUIApi.RenderOnscreen(" + created[0] + ", false)"));
    }

    @Test
    public void inputAndStyleGoToTheNativeView() throws Exception {
        TestView view = new TestView();
        // The touch at (1.4, 2.6) is logged as (1, 3), so coordinates are rounded to the nearest
        // integer, not truncated.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1.4f, 2.6f, 0)));
        // A is consumed, and besides its key-down it yields its character, logged as 97, which is
        // 'a'.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // Back and a cancelled touch return false, so they are reported as not handled.
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0)));
        view.setStyleOverrides("dark");
        // A 2x2 ARGB_8888 bitmap is 2 × 2 × 4 = 16 bytes, the size the texture line reports.
        view.setBackgroundTexture(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        view.drain();

        assertTrue(logged("host", "PlatformUIApi.View_TouchDown(0, 1, 3, 0)"));
        assertTrue(logged("host", "PlatformUIApi.View_OnKeyDown(0, 44)"));
        assertTrue(logged("host", "PlatformUIApi.View_OnChar(0, 97)"));
        assertTrue(logged("host", "PlatformUIApi.Style_SetOverrides(0, dark)"));
        assertTrue(logged("host", "BackgroundTexture, 2, 2, 1, 16 bytes)"));
    }
}
