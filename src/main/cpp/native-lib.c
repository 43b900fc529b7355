/* native-lib: hands on the register address given at build time (-DREGISTER_URL, Maven property register.url). */
#include <jni.h>

#ifndef REGISTER_URL
#define REGISTER_URL "http://127.0.0.1:8089/register"
#endif

JNIEXPORT jstring JNICALL
Java_com_teltelio_sat_samiptv_MainActivity_getRegisterUrl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, REGISTER_URL);
}

JNIEXPORT jstring JNICALL
Java_com_teltelio_sat_samiptv_ActivitySplash_getRegisterUrl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, REGISTER_URL);
}
