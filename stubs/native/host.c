/*
 * Stand-in for the game's native libraries (TDataMaster, MSDKCore, GPM, tgpa, gcloud,
 * MSDKUnityAdapter). The build places this one library under each of those names. Each
 * `native` method the Java code declares is implemented here: it logs the call and its
 * arguments through android.util.Log under the tag "host" as Class.method(args) and returns a
 * plain value. It only receives: it starts nothing and answers no sign-in by itself.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}

/* Logs one line under the tag "host" through the caller's android.util.Log. */
static void host_log(JNIEnv *env, const char *fmt, ...) {
    char line[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "host");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

/* A Java string as C text for the duration of one call; "null" for null. */
#define STR(s, body) do { \
        const char *s##_c = (s) ? (*env)->GetStringUTFChars(env, (s), NULL) : "null"; \
        body; \
        if (s) (*env)->ReleaseStringUTFChars(env, (s), s##_c); \
    } while (0)

#define RSO(name) Java_com_cysavia_account_rso_android_##name

/* --- com.cysavia.account.rso.android.WebViewActivity --- */

JNIEXPORT jobject JNICALL RSO(WebViewActivity_decidePolicyForNavigationAction)(JNIEnv *env, jclass cls, jlong ptr, jstring url, jstring uri) {
    (void) cls;
    STR(url, STR(uri, host_log(env, "WebViewActivity.decidePolicyForNavigationAction(%lld, %s, %s)", (long long) ptr, url_c, uri_c)));
    jclass decision = (*env)->FindClass(env, "com/cysavia/account/rso/android/WebViewActivity$WebViewNavigationDecision");
    jfieldID allow = (*env)->GetStaticFieldID(env, decision, "Allow", "Lcom/cysavia/account/rso/android/WebViewActivity$WebViewNavigationDecision;");
    return (*env)->GetStaticObjectField(env, decision, allow);
}

JNIEXPORT jstring JNICALL RSO(WebViewActivity_localizedString)(JNIEnv *env, jclass cls, jlong ptr, jstring key) {
    (void) cls;
    STR(key, host_log(env, "WebViewActivity.localizedString(%lld, %s)", (long long) ptr, key_c));
    return key;
}

JNIEXPORT void JNICALL RSO(WebViewActivity_onClose)(JNIEnv *env, jclass cls, jlong ptr, jboolean user) {
    (void) cls;
    host_log(env, "WebViewActivity.onClose(%lld, %s)", (long long) ptr, user ? "true" : "false");
}

#define PTR_STRING(cls_name, method) \
    JNIEXPORT void JNICALL RSO(cls_name##_##method)(JNIEnv *env, jclass cls, jlong ptr, jstring text) { \
        (void) cls; \
        STR(text, host_log(env, #cls_name "." #method "(%lld, %s)", (long long) ptr, text_c)); \
    }

PTR_STRING(WebViewActivity, onDeprecatedJavaScriptMessage)
PTR_STRING(WebViewActivity, onError)
PTR_STRING(WebViewActivity, onJavaScriptError)
PTR_STRING(WebViewActivity, onJavaScriptMessage)

JNIEXPORT void JNICALL RSO(WebViewActivity_onLaunch)(JNIEnv *env, jclass cls, jlong ptr, jobject activity) {
    (void) cls;
    (void) activity;
    host_log(env, "WebViewActivity.onLaunch(%lld)", (long long) ptr);
}

/* --- com.cysavia.account.rso.android.BrowserActivity --- */

PTR_STRING(BrowserActivity, onRedirect)
PTR_STRING(BrowserActivity, onError)

JNIEXPORT void JNICALL RSO(BrowserActivity_onCancel)(JNIEnv *env, jclass cls, jlong ptr) {
    (void) cls;
    host_log(env, "BrowserActivity.onCancel(%lld)", (long long) ptr);
}
