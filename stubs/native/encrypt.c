/*
 * Stand-in for the native request signer libencrypt, which the first commit loads
 * (cn.zaldarix.app.tools.EncryptToken) but does not hold; its real scheme is unknown.
 * It returns a plain digest of its input: the 64-bit FNV-1a hash of the token's UTF-8 bytes,
 * as 16 lower-case hex digits. The stand-in server does not check it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

JNIEXPORT jstring JNICALL
Java_cn_zaldarix_app_tools_EncryptToken_stringFromJNI(JNIEnv *env, jobject self, jstring token, jboolean log) {
    uint64_t h = 1469598103934665603ULL;
    char out[17];
    if (token != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, token, NULL);
        for (const unsigned char *p = (const unsigned char *) s; *p; p++) {
            h ^= *p;
            h *= 1099511628211ULL;
        }
        if (log) fprintf(stderr, "encrypt: %s\n", s);
        (*env)->ReleaseStringUTFChars(env, token, s);
    }
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}
