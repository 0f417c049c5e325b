/*
 * Draws one texture across the whole viewport by handing a fixed clip-space quad, matching texture
 * coordinates, an identity model-view-projection matrix and the caller's texture matrix to the
 * Texture2dProgram it was given. Texture objects come from that same program, so they are made on
 * the program's own texture target.
 */
package com.rallaria.pandora.srp.media.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport.
 */
public class FullFrameRect {
    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right)
     * spanning clip space -1..1; RECTANGLE_TEX lists the same corners in texture space 0..1, so
     * each vertex meets its matching texture corner.
     */
    private static final FloatBuffer RECTANGLE = buffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private static final FloatBuffer RECTANGLE_TEX = buffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    private Texture2dProgram mProgram;
    private final float[] mIdentity = new float[16];

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
        Matrix.setIdentityM(mIdentity, 0);
    }

    private static FloatBuffer buffer(float... values) {
        // A direct buffer in native byte order at 4 bytes per float, as GL reads it by pointer;
        // the position goes back to 0 so drawing starts at the first value.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(mIdentity, RECTANGLE, texMatrix, RECTANGLE_TEX, textureId);
    }

    /**
     * Passing false only drops the reference, for when the EGL context is already gone; a second
     * call does nothing because mProgram is then null.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }
}
