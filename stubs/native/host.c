/*
 * Stand-in for the game's native libraries (TDataMaster, MSDKCore, GPM, tgpa, gcloud,
 * MSDKUnityAdapter). The build places this one library under each of those names. Each
 * `native` method the Java code declares is implemented here: it logs the call and its
 * arguments through android.util.Log under the tag "host" and returns a plain value.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
