/* Stand-in for the native SimpleStore library: a key-value store with one file per key
 * (the key's bytes in hex) under "simplestore" in the folder MAPAgent registers. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

static char folder[4096];

static int key_path(JNIEnv *env, jstring key, char *out, size_t outlen) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    size_t n = snprintf(out, outlen, "%s/simplestore/", folder);
    for (const unsigned char *p = (const unsigned char *) k; *p && n + 3 < outlen; p++) {
        n += snprintf(out + n, outlen - n, "%02x", *p);
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
    return folder[0] != 0 && n + 3 < outlen;
}

JNIEXPORT void JNICALL Java_com_veltavio_secure_map_MAPAgent_registerFolder(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(folder, sizeof folder, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT jboolean JNICALL Java_com_veltavio_secure_simplestore_SimpleStore_s_1open(JNIEnv *env, jobject self, jobject context) {
    char dir[4200];
    if (!folder[0]) return JNI_FALSE;
    snprintf(dir, sizeof dir, "%s/simplestore", folder);
    mkdir(folder, 0700);
    return (mkdir(dir, 0700) == 0 || access(dir, W_OK) == 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_veltavio_secure_simplestore_SimpleStore_s_1close(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_veltavio_secure_simplestore_SimpleStore_s_1set(JNIEnv *env, jobject self, jstring key, jbyteArray value) {
    char path[8400];
    if (!key_path(env, key, path, sizeof path)) return JNI_FALSE;
    FILE *f = fopen(path, "wb");
    if (!f) return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, value);
    jbyte *b = (*env)->GetByteArrayElements(env, value, NULL);
    size_t w = fwrite(b, 1, len, f);
    (*env)->ReleaseByteArrayElements(env, value, b, JNI_ABORT);
    return (fclose(f) == 0 && w == (size_t) len) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_veltavio_secure_simplestore_SimpleStore_s_1del(JNIEnv *env, jobject self, jstring key) {
    char path[8400];
    if (!key_path(env, key, path, sizeof path)) return JNI_FALSE;
    return unlink(path) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* Fills value with the stored bytes (at most its length) and returns the stored length; -1 when
 * the key is not stored. */
JNIEXPORT jint JNICALL Java_com_veltavio_secure_simplestore_SimpleStore_s_1get(JNIEnv *env, jobject self, jstring key, jbyteArray value) {
    char path[8400];
    if (!key_path(env, key, path, sizeof path)) return -1;
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    jsize cap = (*env)->GetArrayLength(env, value);
    jbyte *b = (*env)->GetByteArrayElements(env, value, NULL);
    size_t n = fread(b, 1, cap, f);
    if (n == (size_t) cap && fseek(f, 0, SEEK_END) == 0) n = (size_t) ftell(f);
    fclose(f);
    (*env)->ReleaseByteArrayElements(env, value, b, 0);
    return (jint) n;
}
