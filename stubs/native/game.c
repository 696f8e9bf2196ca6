/*
 * Stand-in for the game's native library (libgame.so, loaded by com.common.android.LaunchActivity).
 * The game engine itself is not rebuilt: this answers, plainly, each native method that the Java
 * side declares, and prints on stdout (flushed) what the game is told.
 */
#include <jni.h>
#include <stdio.h>

static void say(const char *text)
{
    printf("[game] %s\n", text);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_garlavel_library_analyticssdk_PPAnalytics_nativeInit(JNIEnv *env, jobject thiz)
{
    say("analytics registered");
}

JNIEXPORT void JNICALL Java_com_garlavel_device_IFDeviceInfoManager_nativeInit(JNIEnv *env, jobject thiz)
{
    say("device info registered");
}

/* The device info is ready: the game reads the notch height (dp) from the manager. */
JNIEXPORT void JNICALL Java_com_garlavel_device_IFDeviceInfoManager_onInfoObtained(JNIEnv *env, jobject thiz)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID getNotchHeight = (*env)->GetMethodID(env, cls, "getNotchHeight", "()I");
    jint height = (*env)->CallIntMethod(env, thiz, getNotchHeight);
    printf("[game] notch height %d dp\n", (int) height);
    fflush(stdout);
}

/* This game is version 2: it plays rewarded videos. */
JNIEXPORT jboolean JNICALL Java_wj_utils_WJUtils_nativeIsV2(JNIEnv *env, jobject thiz)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_wj_utils_WJUtils_nativeCallCppBack(JNIEnv *env, jclass cls, jint code, jstring value, jint msgId)
{
    const char *text = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    printf("[game] call_cpp_back(%d, \"%s\", %d)\n", (int) code, text == NULL ? "" : text, (int) msgId);
    fflush(stdout);
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
}
