/*
 * Compiles and links a GLES 2.0 program that samples one texture, either a plain 2D texture or an
 * external OES texture, and draws a textured quad with it. The constructor picks the sampler type
 * and texture target, builds the program and looks up its attribute and uniform locations once.
 * draw then binds everything, issues a four-vertex triangle strip and unbinds again. Every call
 * needs a current GL context on the calling thread, and release leaves the object unusable.
 */
package com.rallaria.pandora.srp.media.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * A GL program that draws a texture (a 2D one, or an external one such as a SurfaceTexture's)
 * through a texture matrix.
 */
public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    private static final String TAG = "PSR Texture2dProgram";
    /**
     * Positions go through uMVPMatrix and texture coordinates through uTexMatrix, whose xy becomes
     * the sampled coordinate.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    /**
     * The %s placeholder is filled with the sampler type, so one body serves both kinds of
     * texture.
     */
    private static final String FRAGMENT_SHADER_BODY =
            "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform %s sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private final int mTextureTarget;
    private int mProgram;
    private final int muMVPMatrixLoc;
    private final int muTexMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;

    public Texture2dProgram(ProgramType type) {
        String fragment;
        if (type == ProgramType.TEXTURE_EXT) {
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            // An external texture needs the extension directive ahead of every other line, plus
            // the samplerExternalOES sampler type.
            fragment = "#extension GL_OES_EGL_image_external : require\n" + String.format(FRAGMENT_SHADER_BODY, "samplerExternalOES");
        } else {
            mTextureTarget = GLES20.GL_TEXTURE_2D;
            fragment = String.format(FRAGMENT_SHADER_BODY, "sampler2D");
        }
        mProgram = createProgram(VERTEX_SHADER, fragment);
        // Locations are looked up once, here; a name the linked program does not have gives -1.
        maPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
    }

    /**
     * A failed link is only logged, and the handle is returned either way, so the constructor
     * carries on with it.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    /**
     * Compile errors are logged and the shader handle is still returned; a shader that failed to
     * compile then makes the link fail as well.
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
        // After this mProgram is -1, so draw must not be called again.
        mProgram = -1;
    }

    /**
     * Makes a new texture name on this program's target, binds it, and sets linear filtering and
     * clamp-to-edge wrapping; the texture is left bound on return.
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(mTextureTarget, textures[0]);
        GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Package-private; both buffers hold 2 floats per vertex and need at least 4 vertices for the
     * strip.
     */
    void draw(float[] mvpMatrix, FloatBuffer vertices, float[] texMatrix, FloatBuffer texCoords, int textureId) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // Size 2 and stride 8 mean two 4-byte floats per vertex, the layout of FullFrameRect's
        // buffers.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes, texture and program are unbound afterwards, so other code sharing the
        // context finds none of this draw's state left behind.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
