/*
 * Stand-in for the bufferutils_jni native library: the uint8-to-float32 conversions of
 * com.rennorel.engine.nativecore.bufferutilsJNI that ml/TensorImageFeatureDescription calls, and
 * the natives of com.rennorel.engine.nativecore.ThreadAffinity (the calling thread's CPU affinity).
 * Each conversion reads byte_length bytes from a direct ByteBuffer and writes as many floats to a
 * direct FloatBuffer (positions are ignored, as with any JNI buffer); normalised = (x - mean) / std.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <sched.h>
#include <stdint.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_rennorel_engine_nativecore_bufferutilsJNI_##name
#define AFFINITY(ret, name) JNIEXPORT ret JNICALL Java_com_rennorel_engine_nativecore_ThreadAffinity_##name
#define ARGS JNIEnv *env, jclass cls, jobject src, jobject dst, jint n

/* Sets s and d from the two buffers, or throws and returns. */
#define BUFFERS                                                                                   \
  const uint8_t *s = (*env)->GetDirectBufferAddress(env, src);                                    \
  float *d = (*env)->GetDirectBufferAddress(env, dst);                                            \
  if (!s || !d) {                                                                                 \
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),           \
                     "direct buffers are needed");                                                \
    return;                                                                                       \
  }

FN(void, uint8_1to_1float32_1buffer)(ARGS) {
  BUFFERS
  for (jint i = 0; i < n; i++) d[i] = s[i];
}

/* uint8 to [-128, 127]: the mean 128 (127.5 + 0.5) taken off. */
FN(void, uint8_1to_1float32_1buffer_1zero_1mean)(ARGS) {
  BUFFERS
  for (jint i = 0; i < n; i++) d[i] = s[i] - 128.f;
}

FN(void, uint8_1to_1float32_1buffer_1zero_1mean_1scaled)(ARGS, jfloat std) {
  BUFFERS
  for (jint i = 0; i < n; i++) d[i] = (s[i] - 128.f) / std;
}

FN(void, uint8_1to_1float32_1buffer_1normalize_1fallback)(ARGS, jfloat mean, jfloat std) {
  BUFFERS
  for (jint i = 0; i < n; i++) d[i] = (s[i] - mean) / std;
}

FN(void, uint8_1to_1float32_1buffer_1normalize_1rgb)(ARGS, jfloat mr, jfloat mg, jfloat mb, jfloat sr, jfloat sg, jfloat sb) {
  BUFFERS
  const float mean[3] = {mr, mg, mb}, std[3] = {sr, sg, sb};
  for (jint i = 0; i < n; i++) d[i] = (s[i] - mean[i % 3]) / std[i % 3];
}

FN(void, uint8_1to_1float32_1buffer_1normalize_1rgba)(ARGS, jfloat mr, jfloat mg, jfloat mb, jfloat ma,
                                                      jfloat sr, jfloat sg, jfloat sb, jfloat sa) {
  BUFFERS
  const float mean[4] = {mr, mg, mb, ma}, std[4] = {sr, sg, sb, sa};
  for (jint i = 0; i < n; i++) d[i] = (s[i] - mean[i % 4]) / std[i % 4];
}

/* Pins the calling thread to one CPU; a CPU the thread may not use leaves the affinity as it was. */
AFFINITY(void, setThreadAffinity)(JNIEnv *env, jclass cls, jint cpu) {
  cpu_set_t set;
  CPU_ZERO(&set);
  if (cpu >= 0 && cpu < CPU_SETSIZE) CPU_SET(cpu, &set);
  sched_setaffinity(0, sizeof set, &set);
}

AFFINITY(void, setThreadAffinitySet)(JNIEnv *env, jclass cls, jintArray cpus) {
  cpu_set_t set;
  CPU_ZERO(&set);
  jsize n = (*env)->GetArrayLength(env, cpus);
  jint *c = (*env)->GetIntArrayElements(env, cpus, NULL);
  for (jsize i = 0; i < n; i++)
    if (c[i] >= 0 && c[i] < CPU_SETSIZE) CPU_SET(c[i], &set);
  (*env)->ReleaseIntArrayElements(env, cpus, c, JNI_ABORT);
  sched_setaffinity(0, sizeof set, &set);
}

AFFINITY(jint, getCpu)(JNIEnv *env, jclass cls) { return sched_getcpu(); }
