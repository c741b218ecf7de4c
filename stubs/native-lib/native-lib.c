/*
 * STAND-IN for the app's NDK library "native-lib", which is not part of the sources.
 * Built for the host (Linux, any arch) so com.lorvolio.teacherapp.retrofit.NDKFiles can run under a
 * plain JVM / Robolectric. It does not reproduce the real library's value: it returns the API base URL
 * from, in order,
 *   1. the Java system property  teacherapp.baseUrl
 *   2. the environment variable  TEACHERAPP_BASE_URL
 *   3. the loopback default      http://127.0.0.1:8080/
 * The URL is expected to end with '/': the app appends "api/" to it.
 */
#include <jni.h>
#include <stdlib.h>

#define DEFAULT_BASE_URL "http://127.0.0.1:8080/"

/* private static native String baseUrlFromJNI(); in NDKFiles */
JNIEXPORT jstring JNICALL
Java_com_lorvolio_teacherapp_retrofit_NDKFiles_baseUrlFromJNI(JNIEnv *env, jclass clazz) {
    (void) clazz;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys != NULL) {
        jmethodID getProperty = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                          "(Ljava/lang/String;)Ljava/lang/String;");
        if (getProperty != NULL) {
            jstring key = (*env)->NewStringUTF(env, "teacherapp.baseUrl");
            jobject value = (*env)->CallStaticObjectMethod(env, sys, getProperty, key);
            (*env)->DeleteLocalRef(env, key);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
            } else if (value != NULL) {
                if ((*env)->GetStringLength(env, (jstring) value) > 0) {
                    return (jstring) value;
                }
                (*env)->DeleteLocalRef(env, value);
            }
        }
        (*env)->DeleteLocalRef(env, sys);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env); /* FindClass/GetStaticMethodID failure: fall through */
    }
    const char *fromEnv = getenv("TEACHERAPP_BASE_URL");
    return (*env)->NewStringUTF(env, (fromEnv != NULL && *fromEnv != '\0') ? fromEnv : DEFAULT_BASE_URL);
}
