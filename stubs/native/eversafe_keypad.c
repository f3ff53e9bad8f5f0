/*
 * Stand-in for libeversafe_keypad, the secure keypad's native library, which can't be had. Each
 * native method of kr.co.zalvevik.eversafe.keypad.SecureKeypad is handed on to the static method
 * of the same name in KeypadEngine (stubs/), which does the work, with the keypad object first and,
 * for a key press or delete-all, the keypad's handler field. Built by the Maven build with gcc.
 */
#include <jni.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_kr_co_zalvevik_eversafe_keypad_SecureKeypad_##name
#define KP "(Lkr/co/zalvevik/eversafe/keypad/SecureKeypad;"
#define KPH KP "Landroid/os/Handler;"

/* The engine's static method; NULL with the Java exception pending if it is missing. */
static jmethodID engine(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "kr/co/zalvevik/eversafe/keypad/KeypadEngine");
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static jobject handler(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, cls, "handler", "Landroid/os/Handler;");
    return f == NULL ? NULL : (*env)->GetObjectField(env, self, f);
}

#define CALL(type, name, sig, ...) \
    jclass cls; jmethodID m = engine(env, &cls, name, sig); \
    return m == NULL ? 0 : (*env)->CallStatic##type##Method(env, cls, m, self, ##__VA_ARGS__)

#define CALL_VOID(name, sig, ...) \
    jclass cls; jmethodID m = engine(env, &cls, name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, cls, m, self, ##__VA_ARGS__)

FN(jobjectArray, getKeyArray)(JNIEnv *env, jobject self) {
    CALL(Object, "getKeyArray", KP ")[[Lkr/co/zalvevik/eversafe/keypad/Key;");
}

FN(jobject, getKeyAtIndexes)(JNIEnv *env, jobject self, jint x, jint y) {
    CALL(Object, "getKeyAtIndexes", KP "II)Lkr/co/zalvevik/eversafe/keypad/Key;", x, y);
}

FN(void, pressKeyAtIndexes)(JNIEnv *env, jobject self, jint x, jint y) {
    jobject h = handler(env, self);
    if ((*env)->ExceptionCheck(env)) return;
    CALL_VOID("pressKeyAtIndexes", KPH "II)V", h, x, y);
}

FN(void, initNumericKeypad)(JNIEnv *env, jobject self, jint mode) {
    CALL_VOID("initNumericKeypad", KP "I)V", mode);
}

FN(void, initNumericLineKeypad)(JNIEnv *env, jobject self, jint mode) {
    CALL_VOID("initNumericLineKeypad", KP "I)V", mode);
}

FN(void, initQwertyKeypad)(JNIEnv *env, jobject self, jint mode) {
    CALL_VOID("initQwertyKeypad", KP "I)V", mode);
}

FN(void, initQwertyOnlyKeypad)(JNIEnv *env, jobject self, jint mode) {
    CALL_VOID("initQwertyOnlyKeypad", KP "I)V", mode);
}

FN(void, setSeedEncryptionKey)(JNIEnv *env, jobject self, jbyteArray key) {
    CALL_VOID("setSeedEncryptionKey", KP "[B)V", key);
}

FN(jstring, getEncodedString)(JNIEnv *env, jobject self) {
    CALL(Object, "getEncodedString", KP ")Ljava/lang/String;");
}

FN(jbyteArray, getEncodedBytes)(JNIEnv *env, jobject self) {
    CALL(Object, "getEncodedBytes", KP ")[B");
}

FN(jint, getEnteredCharacters)(JNIEnv *env, jobject self) {
    CALL(Int, "getEnteredCharacters", KP ")I");
}

FN(void, setRsaPublicKey)(JNIEnv *env, jobject self, jstring key) {
    CALL_VOID("setRsaPublicKey", KP "Ljava/lang/String;)V", key);
}

FN(jstring, getThirdPartyEncodedString)(JNIEnv *env, jobject self) {
    CALL(Object, "getThirdPartyEncodedString", KP ")Ljava/lang/String;");
}

FN(jstring, getPlainText)(JNIEnv *env, jobject self) {
    CALL(Object, "getPlainText", KP ")Ljava/lang/String;");
}

FN(jstring, getPlainTextForEncodedString)(JNIEnv *env, jobject self, jstring encoded) {
    CALL(Object, "getPlainTextForEncodedString", KP "Ljava/lang/String;)Ljava/lang/String;", encoded);
}

FN(jcharArray, getPlainCharArrayForEncodedString)(JNIEnv *env, jobject self, jstring encoded) {
    CALL(Object, "getPlainCharArrayForEncodedString", KP "Ljava/lang/String;)[C", encoded);
}

FN(void, deleteAll)(JNIEnv *env, jobject self) {
    jobject h = handler(env, self);
    if ((*env)->ExceptionCheck(env)) return;
    CALL_VOID("deleteAll", KPH ")V", h);
}
