/* Stand-in for the SmartMedic engine library: the rooting check looks for su binaries and root-manager apps' files. */
#include <jni.h>
#include <unistd.h>

static const char *SU_PATHS[] = {
    "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su",
    "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk", 0
};
static int check_su = 0;

/* the first su trace found, or 0 */
static const char *find_root(void) {
    for (int i = 0; SU_PATHS[i]; i++)
        if (access(SU_PATHS[i], F_OK) == 0) return SU_PATHS[i];
    return 0;
}

#define FN(name) Java_com_solrelia_smartmedic_core_SmartMedicJni_##name

JNIEXPORT void JNICALL FN(nativeSetDbPathReload)(JNIEnv *env, jobject self, jobject ctx, jstring db, jstring reload) {}

JNIEXPORT void JNICALL FN(nativeReload)(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL FN(nativeOptionSetup)(JNIEnv *env, jobject self, jobject ctx, jint p1, jint p2, jint p3) {
    check_su = p1;
}

JNIEXPORT jstring JNICALL FN(nativeCheckRootAndReturnPackage)(JNIEnv *env, jobject self, jobject ctx, jboolean checkSU, jobjectArray pkg) {
    const char *found = find_root();
    if (found && pkg && (*env)->GetArrayLength(env, pkg) > 0)
        (*env)->SetObjectArrayElement(env, pkg, 0, (*env)->NewStringUTF(env, found));
    return (*env)->NewStringUTF(env, found ? "1" : "0");
}

JNIEXPORT jstring JNICALL FN(nativeCheckRoot1)(JNIEnv *env, jobject self, jobject ctx, jboolean checkSU) {
    return (*env)->NewStringUTF(env, find_root() ? "1" : "0");
}

JNIEXPORT jstring JNICALL FN(nativeCheckRoot)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, find_root() ? "1" : "0");
}
