/*
 * Stand-in for the yuv_jni native library (JNI side of com.rennorel.engine.nativelibyuv.yuvJNI).
 * Only the natives that image/ calls are here. Those libyuv has are handed on to Debian's libyuv;
 * the float affine transforms and Android420Type are written from their callers in image/.
 * ByteBuffers must be direct; like any JNI buffer, their position is ignored (callers slice()).
 */
#include <jni.h>
#include <math.h>
#include <string.h>
#include <libyuv.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_rennorel_engine_nativelibyuv_yuvJNI_##name
#define ARGS JNIEnv *env, jclass cls
/* Declares uint8_t* <b>_ for the direct buffer <b>; returns from the caller when there is none. */
#define P(b) uint8_t *b##_ = addr(env, b); if (!b##_) return -1
#define PV(b) uint8_t *b##_ = addr(env, b); if (!b##_) return

static uint8_t *addr(JNIEnv *env, jobject buf) {
  uint8_t *p = buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL;
  if (!p) {
    jclass ex = (*env)->FindClass(env, buf ? "java/lang/IllegalArgumentException" : "java/lang/NullPointerException");
    (*env)->ThrowNew(env, ex, "a direct ByteBuffer is needed");
  }
  return p;
}

FN(jint, kRotate0_1get)(ARGS) { return kRotate0; }
FN(jint, kRotate90_1get)(ARGS) { return kRotate90; }
FN(jint, kRotate180_1get)(ARGS) { return kRotate180; }
FN(jint, kRotate270_1get)(ARGS) { return kRotate270; }
FN(jint, kFilterNone_1get)(ARGS) { return kFilterNone; }
FN(jint, kFilterLinear_1get)(ARGS) { return kFilterLinear; }
FN(jint, kFilterBilinear_1get)(ARGS) { return kFilterBilinear; }
FN(jint, kFilterBox_1get)(ARGS) { return kFilterBox; }

/* Packed 4-byte <-> packed conversions with one source and one destination plane. */
#define PACKED(name)                                                                      \
  FN(jint, name)(ARGS, jobject s, jint ss, jobject d, jint ds, jint w, jint h) {          \
    P(s); P(d);                                                                           \
    return name(s_, ss, d_, ds, w, h);                                                    \
  }
PACKED(ABGRToARGB)
PACKED(ARGBToABGR)
PACKED(ARGBCopy)
PACKED(ARGBToJ400)
PACKED(ARGBToRAW)
PACKED(ARGBToRGB24)
PACKED(J400ToARGB)
PACKED(RAWToARGB)
PACKED(RGB24ToARGB)

/* Three 4:2:0 planes to one packed plane. */
#define J420TO(name)                                                                                        \
  FN(jint, name)(ARGS, jobject y, jint sy, jobject u, jint su, jobject v, jint sv, jobject d, jint sd, jint w, jint h) { \
    P(y); P(u); P(v); P(d);                                                                                 \
    return name(y_, sy, u_, su, v_, sv, d_, sd, w, h);                                                      \
  }
J420TO(J420ToABGR)
J420TO(J420ToARGB)
J420TO(J420ToRAW)
J420TO(J420ToRGB24)

FN(jint, ARGBToJ420)(ARGS, jobject s, jint ss, jobject y, jint sy, jobject u, jint su, jobject v, jint sv, jint w, jint h) {
  P(s); P(y); P(u); P(v);
  return ARGBToJ420(s_, ss, y_, sy, u_, su, v_, sv, w, h);
}

FN(jint, YUY2ToI420)(ARGS, jobject s, jint ss, jobject y, jint sy, jobject u, jint su, jobject v, jint sv, jint w, jint h) {
  P(s); P(y); P(u); P(v);
  return YUY2ToI420(s_, ss, y_, sy, u_, su, v_, sv, w, h);
}

FN(jint, I420Copy)(ARGS, jobject sy, jint ssy, jobject su, jint ssu, jobject sv, jint ssv,
                   jobject dy, jint sdy, jobject du, jint sdu, jobject dv, jint sdv, jint w, jint h) {
  P(sy); P(su); P(sv); P(dy); P(du); P(dv);
  return I420Copy(sy_, ssy, su_, ssu, sv_, ssv, dy_, sdy, du_, sdu, dv_, sdv, w, h);
}

#define I420TONV(name)                                                                              \
  FN(jint, name)(ARGS, jobject sy, jint ssy, jobject su, jint ssu, jobject sv, jint ssv,            \
                 jobject dy, jint sdy, jobject duv, jint sduv, jint w, jint h) {                    \
    P(sy); P(su); P(sv); P(dy); P(duv);                                                             \
    return name(sy_, ssy, su_, ssu, sv_, ssv, dy_, sdy, duv_, sduv, w, h);                          \
  }
I420TONV(I420ToNV12)
I420TONV(I420ToNV21)

FN(jint, I420Scale)(ARGS, jobject sy, jint ssy, jobject su, jint ssu, jobject sv, jint ssv, jint sw, jint sh,
                    jobject dy, jint sdy, jobject du, jint sdu, jobject dv, jint sdv, jint dw, jint dh, jint f) {
  P(sy); P(su); P(sv); P(dy); P(du); P(dv);
  return I420Scale(sy_, ssy, su_, ssu, sv_, ssv, sw, sh, dy_, sdy, du_, sdu, dv_, sdv, dw, dh, (enum FilterMode)f);
}

FN(jint, NV12Scale)(ARGS, jobject sy, jint ssy, jobject suv, jint ssuv, jint sw, jint sh,
                    jobject dy, jint sdy, jobject duv, jint sduv, jint dw, jint dh, jint f) {
  P(sy); P(suv); P(dy); P(duv);
  return NV12Scale(sy_, ssy, suv_, ssuv, sw, sh, dy_, sdy, duv_, sduv, dw, dh, (enum FilterMode)f);
}

FN(jint, ARGBScale)(ARGS, jobject s, jint ss, jint sw, jint sh, jobject d, jint sd, jint dw, jint dh, jint f) {
  P(s); P(d);
  return ARGBScale(s_, ss, sw, sh, d_, sd, dw, dh, (enum FilterMode)f);
}

FN(void, CopyPlane)(ARGS, jobject s, jint ss, jobject d, jint sd, jint w, jint h) {
  PV(s); PV(d);
  CopyPlane(s_, ss, d_, sd, w, h);
}

FN(void, SetPlane)(ARGS, jobject d, jint sd, jint w, jint h, jlong value) {
  PV(d);
  SetPlane(d_, sd, w, h, (uint32_t)value);
}

FN(void, SwapUVPlane)(ARGS, jobject s, jint ss, jobject d, jint sd, jint w, jint h) {
  PV(s); PV(d);
  SwapUVPlane(s_, ss, d_, sd, w, h);
}

FN(void, SplitUVPlane)(ARGS, jobject s, jint ss, jobject u, jint su, jobject v, jint sv, jint w, jint h) {
  PV(s); PV(u); PV(v);
  SplitUVPlane(s_, ss, u_, su, v_, sv, w, h);
}

FN(void, MergeUVPlane)(ARGS, jobject u, jint su, jobject v, jint sv, jobject d, jint sd, jint w, jint h) {
  PV(u); PV(v); PV(d);
  MergeUVPlane(u_, su, v_, sv, d_, sd, w, h);
}

/*
 * Layout of an Android YUV_420_888 image from its chroma planes: 0 I420 (pixel stride 1),
 * 1 NV21 (interleaved, V first), 2 NV12 (interleaved, U first), -1 anything else.
 */
FN(jint, Android420Type)(ARGS, jobject y, jint sy, jobject u, jint su, jobject v, jint sv, jint pixel_stride_uv) {
  P(y); P(u); P(v);
  if (pixel_stride_uv == 1) return 0;
  if (pixel_stride_uv == 2 && su == sv) {
    if (u_ == v_ + 1) return 1;
    if (v_ == u_ + 1) return 2;
  }
  return -1;
}

/*
 * The float affine transforms. m is a column-major 3x3 matrix (com.rennorel.engine.math.Float3x3)
 * that maps a destination pixel (x, y, 1) to the source pixel it shows, in luma/ARGB pixels.
 * Samples are bilinear; a destination pixel that maps outside the source gets `fill`
 * (0 for luma and ARGB, 128 for chroma, as the callers pad their buffers).
 * sub is the chroma subsampling (1 or 2): a chroma pixel (x, y) sits at luma (2x + 0.5, 2y + 0.5).
 * ch is the bytes per source pixel; with d1 given, byte 0 goes to d0 and byte 1 to d1 (NV12 UV).
 */
static void affine(const uint8_t *s, int ss, int sw, int sh, int ch, const float *m, int sub,
                   uint8_t *d0, int sd0, uint8_t *d1, int sd1, int dw, int dh, uint8_t fill) {
  float half = (sub - 1) * 0.5f;
  for (int y = 0; y < dh; y++) {
    for (int x = 0; x < dw; x++) {
      float lx = sub * x + half, ly = sub * y + half;
      float u = ((m[0] * lx + m[3] * ly + m[6]) - half) / sub;
      float v = ((m[1] * lx + m[4] * ly + m[7]) - half) / sub;
      uint8_t px[4];
      if (u < -0.5f || v < -0.5f || u > sw - 0.5f || v > sh - 0.5f) {
        memset(px, fill, sizeof px);
      } else {
        u = fminf(fmaxf(u, 0.f), sw - 1.f);
        v = fminf(fmaxf(v, 0.f), sh - 1.f);
        int x0 = (int)u, y0 = (int)v;
        int x1 = x0 + 1 < sw ? x0 + 1 : x0, y1 = y0 + 1 < sh ? y0 + 1 : y0;
        float fx = u - x0, fy = v - y0;
        const uint8_t *r0 = s + (size_t)y0 * ss, *r1 = s + (size_t)y1 * ss;
        for (int c = 0; c < ch; c++) {
          float top = r0[x0 * ch + c] * (1 - fx) + r0[x1 * ch + c] * fx;
          float bottom = r1[x0 * ch + c] * (1 - fx) + r1[x1 * ch + c] * fx;
          px[c] = (uint8_t)(top * (1 - fy) + bottom * fy + 0.5f);
        }
      }
      if (d1) {
        d0[(size_t)y * sd0 + x] = px[0];
        d1[(size_t)y * sd1 + x] = px[1];
      } else {
        memcpy(d0 + (size_t)y * sd0 + (size_t)x * ch, px, ch);
      }
    }
  }
}

static int matrix(JNIEnv *env, jfloatArray a, float *m) {
  if (!a || (*env)->GetArrayLength(env, a) < 9) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "a 3x3 matrix is needed");
    return 0;
  }
  (*env)->GetFloatArrayRegion(env, a, 0, 9, m);
  return 1;
}

FN(void, ARGBAffineTransformF)(ARGS, jobject s, jint ss, jint sw, jint sh, jfloatArray ma, jobject d, jint sd, jint dw, jint dh) {
  float m[9];
  PV(s); PV(d);
  if (!matrix(env, ma, m)) return;
  affine(s_, ss, sw, sh, 4, m, 1, d_, sd, NULL, 0, dw, dh, 0);
}

FN(void, I420AffineTransformF)(ARGS, jobject sy, jint ssy, jobject su, jint ssu, jobject sv, jint ssv, jint sw, jint sh, jfloatArray ma,
                               jobject dy, jint sdy, jobject du, jint sdu, jobject dv, jint sdv, jint dw, jint dh) {
  float m[9];
  PV(sy); PV(su); PV(sv); PV(dy); PV(du); PV(dv);
  if (!matrix(env, ma, m)) return;
  affine(sy_, ssy, sw, sh, 1, m, 1, dy_, sdy, NULL, 0, dw, dh, 0);
  affine(su_, ssu, (sw + 1) / 2, (sh + 1) / 2, 1, m, 2, du_, sdu, NULL, 0, (dw + 1) / 2, (dh + 1) / 2, 128);
  affine(sv_, ssv, (sw + 1) / 2, (sh + 1) / 2, 1, m, 2, dv_, sdv, NULL, 0, (dw + 1) / 2, (dh + 1) / 2, 128);
}

FN(void, NV12ToI420AffineTransformF)(ARGS, jobject sy, jint ssy, jobject suv, jint ssuv, jint sw, jint sh, jfloatArray ma,
                                     jobject dy, jint sdy, jobject du, jint sdu, jobject dv, jint sdv, jint dw, jint dh) {
  float m[9];
  PV(sy); PV(suv); PV(dy); PV(du); PV(dv);
  if (!matrix(env, ma, m)) return;
  affine(sy_, ssy, sw, sh, 1, m, 1, dy_, sdy, NULL, 0, dw, dh, 0);
  affine(suv_, ssuv, (sw + 1) / 2, (sh + 1) / 2, 2, m, 2, du_, sdu, dv_, sdv, (dw + 1) / 2, (dh + 1) / 2, 128);
}
