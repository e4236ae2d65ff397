/*
 * Stand-in for the Windows library "LPIEKeystore", whose natives work on the CryptoAPI system
 * stores: each native only hands its arguments on, through JNI, to a static method of the Java
 * stand-in stubs.CryptoApi (stubs/java/stubs/CryptoApi.java), and returns its result.
 */
#include <jni.h>

/* Finds the method of stubs.CryptoApi, or returns with the Java exception pending. */
#define LOOKUP(name, signature) \
	jclass api = (*env)->FindClass(env, "stubs/CryptoApi"); \
	jmethodID method = api == NULL ? NULL : (*env)->GetStaticMethodID(env, api, name, signature); \
	if (method == NULL) return

#define SIGN "(ILjava/lang/String;[B[B[BZ)[B"

JNIEXPORT jobjectArray JNICALL Java_com_tordafen_browser_keystore_LPIECAKeyStore_getCertificatesInIESystemStore(
		JNIEnv *env, jclass cls, jstring store) {
	LOOKUP("getCertificates", "(Ljava/lang/String;)[[B") NULL;
	return (*env)->CallStaticObjectMethod(env, api, method, store);
}

JNIEXPORT void JNICALL Java_com_tordafen_browser_keystore_LPIECAKeyStore_addCertificateInIESystemStore(
		JNIEnv *env, jclass cls, jstring store, jbyteArray cert) {
	LOOKUP("add", "(Ljava/lang/String;[B)V");
	(*env)->CallStaticVoidMethod(env, api, method, store, cert);
}

JNIEXPORT void JNICALL Java_com_tordafen_browser_keystore_LPIECAKeyStore_deleteCertificateInIESystemStore(
		JNIEnv *env, jclass cls, jstring store, jbyteArray cert) {
	LOOKUP("delete", "(Ljava/lang/String;[B)V");
	(*env)->CallStaticVoidMethod(env, api, method, store, cert);
}

JNIEXPORT jbyteArray JNICALL Java_com_tordafen_browser_keystore_provider_signature_BrowserSignature_sign(
		JNIEnv *env, jclass cls, jint digestAlgId, jstring algorithm, jbyteArray cert, jbyteArray data) {
	LOOKUP("signDataWithPassword", SIGN) NULL;
	return (*env)->CallStaticObjectMethod(env, api, method, digestAlgId, algorithm, cert, data, NULL, JNI_FALSE);
}

JNIEXPORT jbyteArray JNICALL Java_com_tordafen_browser_keystore_provider_signature_BrowserSignature_signWithPassword(
		JNIEnv *env, jclass cls, jint digestAlgId, jstring algorithm, jbyteArray cert, jbyteArray data,
		jbyteArray password) {
	LOOKUP("signDataWithPassword", SIGN) NULL;
	return (*env)->CallStaticObjectMethod(env, api, method, digestAlgId, algorithm, cert, data, password, JNI_FALSE);
}

JNIEXPORT jbyteArray JNICALL Java_com_tordafen_browser_keystore_provider_signature_BrowserSignature_signDataWithPassword(
		JNIEnv *env, jclass cls, jint digestAlgId, jstring algorithm, jbyteArray cert, jbyteArray data,
		jbyteArray password, jboolean hashComputed) {
	LOOKUP("signDataWithPassword", SIGN) NULL;
	return (*env)->CallStaticObjectMethod(env, api, method, digestAlgId, algorithm, cert, data, password, hashComputed);
}

JNIEXPORT jint JNICALL Java_com_tordafen_browser_keystore_provider_signature_BrowserSignature_getError(
		JNIEnv *env, jclass cls) {
	LOOKUP("getError", "()I") 0;
	return (*env)->CallStaticIntMethod(env, api, method);
}

JNIEXPORT jint JNICALL Java_com_tordafen_browser_keystore_provider_signature_BrowserSignature_getLastError(
		JNIEnv *env, jclass cls) {
	LOOKUP("getLastError", "()I") 0;
	return (*env)->CallStaticIntMethod(env, api, method);
}

JNIEXPORT jbyteArray JNICALL Java_com_tordafen_browser_cipher_RSACipher_decrypt(
		JNIEnv *env, jclass cls, jbyteArray key, jbyteArray encKey) {
	LOOKUP("decrypt", "([B[B)[B") NULL;
	return (*env)->CallStaticObjectMethod(env, api, method, key, encKey);
}
