/*
 * Holds one process-wide record of the game engine's type, version and graphics settings,
 * including the GPU vendor, renderer and version. setEngineMetaInfo overwrites the record, and the
 * instance getters read it. getGpuInfo chooses where GPU details come from by engine type. For
 * Unity it returns the stored values. For Unreal on OpenGL ES it uses the stored values if valid,
 * otherwise the "apm_cfg" SharedPreferences cache, otherwise live GL queries, whose result it then
 * caches. Every static entry point locks on the class object.
 */
package com.valneria.gpm.apm;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valneria.gpm.utils.GPMLogger;

public class EngineMetaInfoHandler {

    /**
     * setEngineMetaInfo logs ordinal(), which is 0 for Unity, 1 for Unreal and 2 for UnKnow, so
     * reordering these changes the logged numbers.
     */
    public enum EngineType
    {
        Unity,
        Unreal,
        UnKnow;
    }

    public static class GpuInfo {
        private String mVendor = "NA";
        private String mRender = "NA";
        private String mVersion = "NA";

        public GpuInfo(String vendor, String render, String version)
        {
            setGpuDevice(vendor, render, version);
        }

        public void setGpuDevice(String vendor, String render, String version) {
            mVendor = vendor;
            mRender = render;
            mVersion = version;
        }

        public String getVendor() {
            return mVendor;
        }

        public String getRender() {
            return mRender;
        }

        public String getVersion() {
            return mVersion;
        }

        /**
         * Needs all three fields to be non-null and not "NA". For example, ("ARM", "Mali", "NA")
         * is invalid because the version is missing.
         */
        public boolean isValid() {
            return mVendor != null && mRender != null && mVersion != null &&
                    !mVendor.equals(Constant.APM_CFG_GPU_NA) && !mRender.equals(Constant.APM_CFG_GPU_NA)
                    && !mVersion.equals(Constant.APM_CFG_GPU_NA);
        }
    }

    private GpuInfo mGpuInfo;
    private EngineType mEngineType;
    private String mEngineVersion;
    private int mGraphicApi;
    private int mGraphicMemSz;
    private boolean mGraphicMT;
    private int mSupportRenderTargetCount;
    private boolean mIsOpenGLES;

    /**
     * Created eagerly with UnKnow and "NA" values, so getEngineMetaInfo never returns null. Until
     * setEngineMetaInfo runs, getGpuInfo takes the fall-through path and returns the "NA" info.
     */
    private static EngineMetaInfoHandler sMetaInfoSingleton = new EngineMetaInfoHandler(
            EngineType.UnKnow, "NA", 0, "NA", "NA",
            "NA", 0, 0, 0, 0);

    /**
     * The integer flags count as true only when they equal 1, so 2 or -1 read as false.
     */
    private EngineMetaInfoHandler(EngineType type,
                                 String engineVersion,
                                 int graphicApi,
                                 String vendor,
                                 String render,
                                 String version,
                                  int graphicMemSz,
                                  int graphicMT,
                                  int graphicRTCount,
                                  int isOpenGLES) {
        mGpuInfo = new GpuInfo(vendor, render, version);
        mEngineType = type;
        mEngineVersion = engineVersion;
        mGraphicApi = graphicApi;
        mGraphicMemSz = graphicMemSz;
        mGraphicMT = (graphicMT == 1);
        mSupportRenderTargetCount = graphicRTCount;
        mIsOpenGLES = (isOpenGLES == 1);
    }

    public static EngineMetaInfoHandler getEngineMetaInfo()
    {
        return  sMetaInfoSingleton;
    }

    // If Engine is Unity, the gpu info given here is returned as is
    // If Engine is Unreal with OpenGLES, gpu info may come from cache or opengl functions
    public static synchronized void setEngineMetaInfo(EngineType type,
                                     String engineVersion,
                                     int graphicApi,
                                     String vendor,
                                     String render,
                                     String version,
                                     int graphicMemSz,
                                     int graphicMT,
                                     int graphicRTCount,
                                     int isOpenGLES)
    {
        // Installs a new GpuInfo instead of changing the old one, so GpuInfo references handed out
        // earlier keep their old values.
        sMetaInfoSingleton.mGpuInfo = new GpuInfo(vendor, render, version);
        sMetaInfoSingleton.mEngineType = type;
        sMetaInfoSingleton.mEngineVersion = engineVersion;
        sMetaInfoSingleton.mGraphicApi = graphicApi;
        sMetaInfoSingleton.mGraphicMemSz = graphicMemSz;
        sMetaInfoSingleton.mGraphicMT = (graphicMT == 1);
        sMetaInfoSingleton.mSupportRenderTargetCount = graphicRTCount;
        sMetaInfoSingleton.mIsOpenGLES = (isOpenGLES == 1);

        // Logs the raw integer flags and the enum ordinal, not the converted booleans.
        GPMLogger.d(String.format("GPU: %s %s %s\n EngineType: %d\n GraphicsApi: %d\n" +
                        "GraphicMemInfo: %d\n GraphicMT: %d\n SupportRenderTargetCount: %d\n OpenGLES: %d",
                vendor, render, version, type.ordinal(), graphicApi,
                graphicMemSz, graphicMT, graphicRTCount, isOpenGLES));
    }

    public String getEngineVersion()
    {
        return  mEngineVersion;
    }

    public int getGraphicApi()
    {
        return  mGraphicApi;
    }

    public int getGraphicMemInfo()
    {
        return mGraphicMemSz;
    }

    public boolean isGraphicMT()
    {
        return mGraphicMT;
    }

    public int getSupportRenderTargetCount()
    {
        return mSupportRenderTargetCount;
    }

    public boolean isOpenGLES()
    {
        return mIsOpenGLES;
    }

    /**
     * When isHead is true, this returns whatever the cache holds, even "NA", without storing it or
     * calling GL. The GL query path needs a current GL context on the calling thread.
     */
    public static GpuInfo getGpuInfo (Context context, boolean isHead)
    {
        synchronized (EngineMetaInfoHandler.class)
        {
            try {
                if (sMetaInfoSingleton.mEngineType == EngineType.Unity)
                {
                    GPMLogger.d("Unity Engine");
                    GPMLogger.d("Unity engine return gpu info");
                    return  sMetaInfoSingleton.mGpuInfo;
                } else if (sMetaInfoSingleton.mEngineType == EngineType.Unreal && sMetaInfoSingleton
                        .mIsOpenGLES)
                {
                    GPMLogger.d("UE OpenGLES");
                    if (sMetaInfoSingleton.mGpuInfo.isValid())
                    {
                        GPMLogger.d("ue engine, check gpu valid true");
                        return  sMetaInfoSingleton.mGpuInfo;
                    }

                    // Reached only when the stored info has at least one "NA" field.
                    GpuInfo gpuInfo = readGpuInfoByCache(context);
                    if (isHead) {
                        return gpuInfo;
                    }

                    // A valid cached value replaces the stored object, so later calls return early
                    // at the isValid check above.
                    if (gpuInfo.isValid()) {
                        GPMLogger.d("ue engine, gpu cached valid, return");
                        sMetaInfoSingleton.mGpuInfo = gpuInfo;
                        return sMetaInfoSingleton.mGpuInfo;
                    }


                    GPMLogger.v("Gfx info read by apis");

                    // If a GLES20 query returns null, the GLES30 call for the same enum is tried
                    // next, and "NA" is used if that also returns null.
                    String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
                    String version = GLES20.glGetString(GLES20.GL_VERSION);
                    String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
                    if (renderer == null) {
                        renderer = GLES30.glGetString(GLES20.GL_RENDERER);
                        if (renderer == null) {
                            renderer = Constant.APM_CFG_GPU_NA;
                        }
                    }

                    if (version == null) {
                        version = GLES30.glGetString(GLES20.GL_VERSION);
                        if (version == null) {
                            version = Constant.APM_CFG_GPU_NA;
                        }
                    }

                    if (vendor == null) {
                        vendor = GLES30.glGetString(GLES20.GL_VENDOR);
                        if (vendor == null) {
                            vendor = Constant.APM_CFG_GPU_NA;
                        }
                    }

                    // Changes the stored object in place and caches it even if some fields are
                    // still "NA". The next call then finds it invalid and retries through the
                    // cache and GL.
                    sMetaInfoSingleton.mGpuInfo.setGpuDevice(vendor, renderer, version);
                    writeGpuInfoInCache(context, sMetaInfoSingleton.mGpuInfo);

                    GPMLogger.d( "ue engine, write gpu info ");
                    return  sMetaInfoSingleton.mGpuInfo;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Also reached by UnKnow engines and by Unreal without OpenGL ES, which get the stored
            // info unchanged.
            return  sMetaInfoSingleton.mGpuInfo;
        }
    }

    /**
     * The lock is re-entered when getGpuInfo calls this while already holding it. A null context,
     * or missing keys, produce "NA" fields.
     */
    private static EngineMetaInfoHandler.GpuInfo readGpuInfoByCache(Context context) {
        synchronized(EngineMetaInfoHandler.class) {
            if (null != context) {
                // The file name must match the one in writeGpuInfoInCache.
                SharedPreferences sharedPreferences = context.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
                String vendor = Constant.APM_CFG_GPU_NA;
                String render = Constant.APM_CFG_GPU_NA;
                String version = Constant.APM_CFG_GPU_NA;
                if (null != sharedPreferences) {
                    vendor = sharedPreferences.getString(Constant.APM_CFG_GPU_VENDOR, Constant.APM_CFG_GPU_NA);
                    render = sharedPreferences.getString(Constant.APM_CFG_GPU_RENDERER, Constant.APM_CFG_GPU_NA);
                    version = sharedPreferences.getString(Constant.APM_CFG_GPU_VERSION, Constant.APM_CFG_GPU_NA);
                }

                return new EngineMetaInfoHandler.GpuInfo(vendor, render, version);
            } else {
                return new EngineMetaInfoHandler.GpuInfo(Constant.APM_CFG_GPU_NA, Constant.APM_CFG_GPU_NA, Constant.APM_CFG_GPU_NA);
            }
        }
    }

    /**
     * Does nothing when the context is null.
     */
    private static void writeGpuInfoInCache(Context context, EngineMetaInfoHandler.GpuInfo gi) {
        synchronized(EngineMetaInfoHandler.class) {
            if (null != context) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
                if (null != sharedPreferences) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (null == editor) {
                        return;
                    }

                    editor.putString(Constant.APM_CFG_GPU_VENDOR, gi.getVendor());
                    editor.putString(Constant.APM_CFG_GPU_RENDERER, gi.getRender());
                    editor.putString(Constant.APM_CFG_GPU_VERSION, gi.getVersion());
                    // commit writes synchronously before returning, so a later readGpuInfoByCache
                    // sees the new values.
                    editor.commit();
                    GPMLogger.v( "WriteGfxInfoInCache");
                    return;
                } else {
                    GPMLogger.e( "WriteGpuInfoInCache error");
                    return;
                }
            }
        }
    }
}
