/*
 * Host build of the native key provider (libnative-lib) for com.talderix.easysudokudiagonal.core.Native.
 * It holds no key: the key functions answer an empty string (no key), and the encode/decode
 * functions hand back their input unchanged.
 * Native is a Kotlin object, so every function is an instance method (jobject receiver).
 */
#include <jni.h>

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_talderix_easysudokudiagonal_core_Native_a(JNIEnv *env, jobject thiz, jobject ctx) {
    return empty(env);
}

JNIEXPORT jstring JNICALL
Java_com_talderix_easysudokudiagonal_core_Native_b(JNIEnv *env, jobject thiz, jobject ctx) {
    return empty(env);
}

JNIEXPORT jstring JNICALL
Java_com_talderix_easysudokudiagonal_core_Native_c(JNIEnv *env, jobject thiz, jobject ctx) {
    return empty(env);
}

JNIEXPORT jstring JNICALL
Java_com_talderix_easysudokudiagonal_core_Native_publicKey(JNIEnv *env, jobject thiz, jobject ctx) {
    return empty(env);
}

JNIEXPORT jstring JNICALL
Java_com_talderix_easysudokudiagonal_core_Native_base64enc(JNIEnv *env, jobject thiz, jstring raw) {
    return raw;
}

JNIEXPORT jstring JNICALL
Java_com_talderix_easysudokudiagonal_core_Native_base64dec(JNIEnv *env, jobject thiz, jstring raw) {
    return raw;
}

JNIEXPORT jstring JNICALL
Java_com_talderix_easysudokudiagonal_core_Native_dec(JNIEnv *env, jobject thiz, jobject context, jstring input) {
    return input;
}
