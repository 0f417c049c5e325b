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
#include <string.h>
#include <strings.h>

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

/* The host of an http(s) URL and its length, or NULL for any other scheme. */
static const char *web_host(const char *url, size_t *length) {
    const char *host;
    if (strncmp(url, "https://", 8) == 0) {
        host = url + 8;
    } else if (strncmp(url, "http://", 7) == 0) {
        host = url + 7;
    } else {
        return NULL;
    }
    *length = strcspn(host, ":/?#");
    return host;
}

/* A page on the sign-in uri's host is Allow, another http(s) page OpenInBrowser, anything else Deny. */
static const char *decide(const char *url, const char *uri) {
    size_t url_length, uri_length;
    const char *url_host = web_host(url, &url_length);
    const char *uri_host = web_host(uri, &uri_length);
    if (url_host == NULL) {
        return "Deny";
    }
    return uri_host != NULL && url_length == uri_length && strncasecmp(url_host, uri_host, url_length) == 0
            ? "Allow" : "OpenInBrowser";
}

JNIEXPORT jobject JNICALL RSO(WebViewActivity_decidePolicyForNavigationAction)(JNIEnv *env, jclass cls, jlong ptr, jstring url, jstring uri) {
    (void) cls;
    const char *name = "Deny";
    STR(url, STR(uri, host_log(env, "WebViewActivity.decidePolicyForNavigationAction(%lld, %s, %s)", (long long) ptr, url_c, uri_c);
            name = decide(url_c, uri_c)));
    jclass decision = (*env)->FindClass(env, "com/cysavia/account/rso/android/WebViewActivity$WebViewNavigationDecision");
    jfieldID field = (*env)->GetStaticFieldID(env, decision, name, "Lcom/cysavia/account/rso/android/WebViewActivity$WebViewNavigationDecision;");
    return (*env)->GetStaticObjectField(env, decision, field);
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

/* --- com.cysavia.account.rso.android.SocialLoginActivity --- */

JNIEXPORT void JNICALL RSO(SocialLoginActivity_onLaunch)(JNIEnv *env, jclass cls, jlong ptr, jobject activity) {
    (void) cls;
    (void) activity;
    host_log(env, "SocialLoginActivity.onLaunch(%lld)", (long long) ptr);
}

JNIEXPORT void JNICALL RSO(SocialLoginActivity_onCancel)(JNIEnv *env, jclass cls, jlong ptr) {
    (void) cls;
    host_log(env, "SocialLoginActivity.onCancel(%lld)", (long long) ptr);
}

PTR_STRING(SocialLoginActivity, onLogin)

JNIEXPORT void JNICALL RSO(SocialLoginActivity_onError)(JNIEnv *env, jclass cls, jlong ptr, jstring message, jint code) {
    (void) cls;
    STR(message, host_log(env, "SocialLoginActivity.onError(%lld, %s, %d)", (long long) ptr, message_c, (int) code));
}

/* --- com.cysavia.facebookaccount.FacebookAccountActivity --- */

#define FAA(name) Java_com_cysavia_facebookaccount_FacebookAccountActivity_##name

JNIEXPORT void JNICALL FAA(nativeOnLaunchSuccess)(JNIEnv *env, jclass cls, jstring uuid, jobject activity) {
    (void) cls;
    (void) activity;
    STR(uuid, host_log(env, "FacebookAccountActivity.nativeOnLaunchSuccess(%s)", uuid_c));
}

JNIEXPORT void JNICALL FAA(nativeOnLoginSuccess)(JNIEnv *env, jclass cls, jstring uuid, jstring appid, jstring token) {
    (void) cls;
    STR(uuid, STR(appid, STR(token, host_log(env, "FacebookAccountActivity.nativeOnLoginSuccess(%s, %s, %s)", uuid_c, appid_c, token_c))));
}

#define UUID_ONLY(method) \
    JNIEXPORT void JNICALL FAA(method)(JNIEnv *env, jclass cls, jstring uuid) { \
        (void) cls; \
        STR(uuid, host_log(env, "FacebookAccountActivity." #method "(%s)", uuid_c)); \
    }

UUID_ONLY(nativeOnLaunchError)
UUID_ONLY(nativeOnLoginCancel)
UUID_ONLY(nativeOnLoginError)

/* --- com.cysavia.payments.iap.InAppPurchaseManager --- */

/* An object as its toString(), for the log. */
static void with_text(JNIEnv *env, jobject obj, void (*use)(JNIEnv *, const char *, void *), void *arg) {
    jstring text = NULL;
    if (obj) {
        jclass object = (*env)->FindClass(env, "java/lang/Object");
        text = (jstring) (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;"));
    }
    STR(text, use(env, text_c, arg));
}

struct iap_call { jint type; jlong ptr; };

static void log_iap(JNIEnv *env, const char *response, void *arg) {
    struct iap_call *call = arg;
    host_log(env, "InAppPurchaseManager.updateNative(%d, %s, %lld)", (int) call->type, response, (long long) call->ptr);
}

JNIEXPORT void JNICALL Java_com_cysavia_payments_iap_InAppPurchaseManager_updateNative(JNIEnv *env, jclass cls, jint type, jobject response, jlong ptr) {
    (void) cls;
    struct iap_call call = {type, ptr};
    with_text(env, response, log_iap, &call);
}

/* --- com.cysavia.mvg.Mvg --- */

#define MVG(name) Java_com_cysavia_mvg_Mvg_##name

JNIEXPORT jboolean JNICALL MVG(SendDataString)(JNIEnv *env, jclass cls, jint id, jstring page) {
    (void) cls;
    STR(page, host_log(env, "Mvg.SendDataString(%d, %s)", (int) id, page_c));
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL MVG(SendDataObj)(JNIEnv *env, jclass cls, jint id, jobjectArray args) {
    (void) cls;
    host_log(env, "Mvg.SendDataObj(%d, %d items)", (int) id, args ? (int) (*env)->GetArrayLength(env, args) : 0);
    return JNI_FALSE;
}

JNIEXPORT jlong JNICALL MVG(InitUnity)(JNIEnv *env, jclass cls, jobject context) {
    (void) cls;
    (void) context;
    host_log(env, "Mvg.InitUnity()");
    return 0;
}

JNIEXPORT jboolean JNICALL MVG(SendDataInt)(JNIEnv *env, jclass cls, jint a, jint b) {
    (void) cls;
    host_log(env, "Mvg.SendDataInt(%d, %d)", (int) a, (int) b);
    return JNI_FALSE;
}

JNIEXPORT jlong JNICALL MVG(LogoutEvent)(JNIEnv *env, jclass cls) {
    (void) cls;
    host_log(env, "Mvg.LogoutEvent()");
    return 0;
}

JNIEXPORT jlong JNICALL MVG(Init)(JNIEnv *env, jclass cls, jobject app, jstring environment) {
    (void) cls;
    (void) app;
    STR(environment, host_log(env, "Mvg.Init(%s)", environment_c));
    return 0;
}

JNIEXPORT jlong JNICALL MVG(LoginEvent)(JNIEnv *env, jclass cls, jstring script, jstring endpoint) {
    (void) cls;
    STR(script, STR(endpoint, host_log(env, "Mvg.LoginEvent(%s, %s)", script_c, endpoint_c)));
    return 0;
}

JNIEXPORT jlong JNICALL MVG(AppEvent)(JNIEnv *env, jclass cls, jint state) {
    (void) cls;
    host_log(env, "Mvg.AppEvent(%d)", (int) state);
    return 0;
}

JNIEXPORT jboolean JNICALL MVG(IsConnected)(JNIEnv *env, jclass cls) {
    (void) cls;
    host_log(env, "Mvg.IsConnected()");
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL MVG(GetState)(JNIEnv *env, jclass cls) {
    (void) cls;
    host_log(env, "Mvg.GetState()");
    return 0;
}

/* --- com.cysavia.platformui.PlatformUIApi: the creators answer increasing handles --- */

#define PUI(name) Java_com_cysavia_platformui_PlatformUIApi_Native_1##name
static jlong next_handle = 0x1000;

JNIEXPORT void JNICALL PUI(SetAssetManager)(JNIEnv *env, jclass cls, jobject assets) {
    (void) cls;
    (void) assets;
    host_log(env, "PlatformUIApi.SetAssetManager()");
}

JNIEXPORT jlong JNICALL PUI(View_1Create)(JNIEnv *env, jclass cls, jint type) {
    (void) cls;
    jlong handle = ++next_handle;
    host_log(env, "PlatformUIApi.View_Create(%d) = %lld", (int) type, (long long) handle);
    return handle;
}

JNIEXPORT jlong JNICALL PUI(View_1GetRenderer)(JNIEnv *env, jclass cls, jlong view) {
    (void) cls;
    jlong handle = ++next_handle;
    host_log(env, "PlatformUIApi.View_GetRenderer(%lld) = %lld", (long long) view, (long long) handle);
    return handle;
}

JNIEXPORT jlong JNICALL PUI(Device_1Create)(JNIEnv *env, jclass cls, jboolean debug) {
    (void) cls;
    jlong handle = ++next_handle;
    host_log(env, "PlatformUIApi.Device_Create(%s) = %lld", debug ? "true" : "false", (long long) handle);
    return handle;
}

JNIEXPORT jlong JNICALL PUI(Device_1CreateTexture)(JNIEnv *env, jclass cls, jlong device, jstring name, jint w, jint h, jint levels, jbyteArray pixels) {
    (void) cls;
    jlong handle = ++next_handle;
    int size = pixels ? (int) (*env)->GetArrayLength(env, pixels) : 0;
    STR(name, host_log(env, "PlatformUIApi.Device_CreateTexture(%lld, %s, %d, %d, %d, %d bytes) = %lld",
            (long long) device, name_c, (int) w, (int) h, (int) levels, size, (long long) handle));
    return handle;
}

#define PUI_PTR(name, text) \
    JNIEXPORT void JNICALL PUI(name)(JNIEnv *env, jclass cls, jlong ptr) { \
        (void) cls; \
        host_log(env, "PlatformUIApi." text "(%lld)", (long long) ptr); \
    }

PUI_PTR(Renderer_1Shutdown, "Renderer_Shutdown")
PUI_PTR(View_1Destroy, "View_Destroy")
PUI_PTR(BaseComponent_1Release, "BaseComponent_Release")
PUI_PTR(Update, "Update")
PUI_PTR(RenderOffscreen, "RenderOffscreen")

#define PUI_PTR2(name, text) \
    JNIEXPORT void JNICALL PUI(name)(JNIEnv *env, jclass cls, jlong a, jlong b) { \
        (void) cls; \
        host_log(env, "PlatformUIApi." text "(%lld, %lld)", (long long) a, (long long) b); \
    }

PUI_PTR2(Renderer_1Init, "Renderer_Init")
PUI_PTR2(SetBackgroundTexture, "SetBackgroundTexture")

JNIEXPORT void JNICALL PUI(View_1SetSize)(JNIEnv *env, jclass cls, jlong view, jint w, jint h) {
    (void) cls;
    host_log(env, "PlatformUIApi.View_SetSize(%lld, %d, %d)", (long long) view, (int) w, (int) h);
}

JNIEXPORT void JNICALL PUI(RenderOnscreen)(JNIEnv *env, jclass cls, jlong view, jboolean flip) {
    (void) cls;
    host_log(env, "PlatformUIApi.RenderOnscreen(%lld, %s)", (long long) view, flip ? "true" : "false");
}

JNIEXPORT void JNICALL PUI(Style_1SetOverrides)(JNIEnv *env, jclass cls, jlong view, jstring style) {
    (void) cls;
    STR(style, host_log(env, "PlatformUIApi.Style_SetOverrides(%lld, %s)", (long long) view, style_c));
}

#define PUI_TOUCH(name, text) \
    JNIEXPORT void JNICALL PUI(name)(JNIEnv *env, jclass cls, jlong view, jint x, jint y, jint id) { \
        (void) cls; \
        host_log(env, "PlatformUIApi." text "(%lld, %d, %d, %d)", (long long) view, (int) x, (int) y, (int) id); \
    }

PUI_TOUCH(View_1TouchDown, "View_TouchDown")
PUI_TOUCH(View_1TouchUp, "View_TouchUp")
PUI_TOUCH(View_1TouchMove, "View_TouchMove")

#define PUI_KEY(name, text) \
    JNIEXPORT void JNICALL PUI(name)(JNIEnv *env, jclass cls, jlong view, jint key) { \
        (void) cls; \
        host_log(env, "PlatformUIApi." text "(%lld, %d)", (long long) view, (int) key); \
    }

PUI_KEY(View_1OnKeyDown, "View_OnKeyDown")
PUI_KEY(View_1OnChar, "View_OnChar")
PUI_KEY(View_1OnKeyUp, "View_OnKeyUp")
