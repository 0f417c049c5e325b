package com.cysavia.platformui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.ByteBuffer;

/**
 * This intended to be used as an abstract base class for views consuming
 * PlatformUI.
 *
 * A PlatformUI view abstracts away the the "view - rendering" object pointer
 * distinction. It is the "view" object pointer which is returned, and
 * it is simpler to deal wth a "view" for higher level concepts.
 */
public abstract class PlatformUIView extends GLTextureView
        implements PlatformUIViewHandlers {
    private static final String TAG = "PlatformUIView";
    private final PlatformUIRenderer mRenderer;

    /**
     * @param type - An integer identifying the type of view to create.
     * @param doClear - If true, this view will clear its own background.
     * @param context - The context for this view from this constructor.
     * @param attrs - The AttributeSet required for this view's constructor.
     */
    public PlatformUIView(int type, boolean doClear, Context context, AttributeSet attrs) {
        super(context, attrs);

        // Not opaque, so a transparent clear or undrawn area shows what lies behind the view.
        setOpaque(false);

        // Registers the context before the renderer calls ensureAssetHandler on the GL thread.
        PlatformUIAssets.registerAssetHandlerContext(context);

        setEGLContextClientVersion(3);
        // Passes this view as the handlers, so the subclass gets onViewCreated.
        mRenderer = new PlatformUIRenderer(this, type, doClear);
        setRenderer(mRenderer);

        setFocusable(true);
    }

    @Override
    public long GetViewPtr() {
        return mRenderer.GetViewPtr();
    }

    /**
     * Set a style override.
     * @param styleOverride - An override to a style.
     */
    protected void setStyleOverrides(final String styleOverride) {
        // Runs on the GL thread; the view pointer is still 0 if the view has not been created yet.
        queueEvent(() -> PlatformUIApi.Native_Style_SetOverrides(
                        mRenderer.GetViewPtr(), styleOverride));
    }

    /**
     * Sets a background texture, that is included in the UI rendering.
     * @param texture A bitmap containing the texture to use.
     */
    protected void setBackgroundTexture(final Bitmap texture) {
        // Pixels are copied on the caller's thread, so later changes to the bitmap do not affect
        // the queued texture.
        final ByteBuffer pixelBuffer = ByteBuffer.allocate(
                texture.getAllocationByteCount());
        texture.copyPixelsToBuffer(pixelBuffer);
        final int width = texture.getWidth();
        final int height = texture.getHeight();

        queueEvent(() -> {
                    // Texture creation needs the device, whose pointer is 0 until the first
                    // initialization.
                    final long ptr = PlatformUIApi.Native_Device_CreateTexture(
                            mRenderer.GetDevicePtr(), "BackgroundTexture",
                            width, height, 1,
                            pixelBuffer.array());
                    mRenderer.setBackgroundTexture(ptr);
        });
    }

    /**
     * This is called when the view is first created.
     * @param viewPtr - Since this method is called from the GL
     * rendering thread, the view pointer is passed in to prevent
     * any chances of race conditions with the return of
     * getViewPtr().
     */
    @Override
    public abstract void onViewCreated(long viewPtr);

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int actionType = e.getActionMasked();
        // Down, move and up for one finger share a pointer id.
        final int index = e.getActionIndex();
        final int pointerId = e.getPointerId(index);
        if(actionType == MotionEvent.ACTION_DOWN || actionType == MotionEvent.ACTION_POINTER_DOWN) {
            final int x = Math.round(e.getX(index));
            final int y = Math.round(e.getY(index));
            // Coordinates are rounded and captured before queueing because the MotionEvent is not
            // kept after this returns.
            queueEvent(() -> PlatformUIApi.Native_View_TouchDown(mRenderer.GetViewPtr(), x, y, pointerId));
            return true;
        }else if(actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_POINTER_UP) {
            final int x = Math.round(e.getX(e.getActionIndex()));
            final int y = Math.round(e.getY(e.getActionIndex()));
            queueEvent(() -> PlatformUIApi.Native_View_TouchUp(mRenderer.GetViewPtr(), x, y, pointerId));
            return true;
        }else if(actionType == MotionEvent.ACTION_MOVE) {
            // One move event carries every active pointer, so each gets its own move with its id.
            int count = e.getPointerCount();
            for (int i = 0; i < count; i++) {
                int id = e.getPointerId(i);
                final int x = Math.round(e.getX(i));
                final int y= Math.round(e.getY(i));
                queueEvent(() -> PlatformUIApi.Native_View_TouchMove(mRenderer.GetViewPtr(), x, y, id));
            }
            return true;
        }

        // Other actions, such as cancel, go to the base class.
        return super.onTouchEvent(e);
    }

    @Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
        Log.d(TAG, "onKeyDown key:" + keyCode);
        // keyCode indexes the map directly; an entry of 0 means unmapped, and the key goes to the
        // base class.
        final int noesisKeyCode = KeyboardKeyMap.AndroidKeyToNoesisKeyMap[keyCode];
        if(noesisKeyCode != 0) {
            queueEvent(() -> {
                PlatformUIApi.Native_View_OnKeyDown(mRenderer.GetViewPtr(), noesisKeyCode);

                // A character is sent after the key down only if the key produces one.
                final int unicode = event.getUnicodeChar();
                if (unicode != 0) {
                    PlatformUIApi.Native_View_OnChar(mRenderer.GetViewPtr(), unicode);
                }
            });
            return true;
    	}
        
        return super.onKeyDown(keyCode, event);
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp key:" + keyCode);
        final int noesisKeyCode = KeyboardKeyMap.AndroidKeyToNoesisKeyMap[keyCode];
        if(noesisKeyCode != 0) {
            // Only mapped keys are consumed, matching onKeyDown.
            queueEvent(() ->
                PlatformUIApi.Native_View_OnKeyUp(mRenderer.GetViewPtr(), noesisKeyCode));
    		return true;
    	}
        
        return super.onKeyUp(keyCode, event);
    }

}
