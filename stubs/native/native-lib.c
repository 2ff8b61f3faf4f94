/*
 * Stand-in for the app's 'native-lib' (libnative-lib.so) behind
 * th.or.evtetix.tkread.services.JNIProvider. It holds no key or address of its own: each call
 * answers from a setting, the Java system property first, then the environment variable:
 *
 *   getApiBaseUrlProd  tkread.apiBaseUrl / TKREAD_API_BASE_URL  (default http://127.0.0.1:8080/,
 *                      the stub server in stubs/server on this machine)
 *   getRootKeyProd     tkread.rootKey    / TKREAD_ROOT_KEY      (the stub server's root key)
 *   getBookKeyProd     tkread.bookKey    / TKREAD_BOOK_KEY      (the stub server's key part)
 *
 * An unset key answers null. Build: gcc -shared -fPIC -I$JAVA_HOME/include
 * -I$JAVA_HOME/include/linux -o libnative-lib.so native-lib.c
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *property, const char *variable, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                             (*env)->NewStringUTF(env, property));
    if (value != NULL && (*env)->GetStringUTFLength(env, value) > 0) return value;
    const char *text = getenv(variable);
    if (text != NULL && text[0] != '\0') return (*env)->NewStringUTF(env, text);
    return fallback != NULL ? (*env)->NewStringUTF(env, fallback) : NULL;
}

JNIEXPORT jstring JNICALL
Java_th_or_evtetix_tkread_services_JNIProvider_getApiBaseUrlProd(JNIEnv *env, jobject self) {
    return setting(env, "tkread.apiBaseUrl", "TKREAD_API_BASE_URL", "http://127.0.0.1:8080/");
}

JNIEXPORT jstring JNICALL
Java_th_or_evtetix_tkread_services_JNIProvider_getRootKeyProd(JNIEnv *env, jobject self) {
    return setting(env, "tkread.rootKey", "TKREAD_ROOT_KEY", NULL);
}

JNIEXPORT jstring JNICALL
Java_th_or_evtetix_tkread_services_JNIProvider_getBookKeyProd(JNIEnv *env, jobject self) {
    return setting(env, "tkread.bookKey", "TKREAD_BOOK_KEY", NULL);
}
