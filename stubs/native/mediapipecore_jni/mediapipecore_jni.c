/*
 * Stand-in for the mediapipecore_jni native library (com.rennorel.engine.analytics.pose.
 * nativemediapipecore.mediapipecoreJNI): the post-processing of the MediaPipe palm, short- and
 * full-range face and BlazePose person detectors, with the natives that its callers in
 * analytics/pose/internal (PalmNative, ShortRange/FullRangeFacePostprocessorNative,
 * BlazePersonPostprocessorNative) call. Written from those callers and MediaPipe's public
 * SSD anchor and tensors-to-detections options.
 * - *_detector_process(detector, detections, boxes, scores, width, height): boxes and scores are
 *   one batch entry of the raw outputs (direct float buffers in native order): one score logit
 *   per anchor, and per anchor numCoords values: centre x, y, width, height offsets, then
 *   keypoints (x, y), in pixels of the model input. The number of anchors picks the model
 *   (anchors[] below). The detections are appended to the list; 0 is returned, or 2 (logic
 *   error) for buffers that fit no model.
 * - Steps: SSD anchors (fixed size, centres of the feature map cells), decoding, sigmoid score
 *   over the threshold, weighted non-maximum suppression (a kept detection is the score-weighted
 *   mean of all it suppresses, with its own score), then the region the next model crops, as
 *   MediaPipe's detection-to-region steps: the rotation (radians, clockwise in the image) turns
 *   the keypoint start->end vector to the target angle; palm: shifted by half its height
 *   towards the fingers, squared, scaled by 2.6 (the hand); face: squared, scaled by 1.5;
 *   person: centred on keypoint 0 with side twice the distance to keypoint 1, then scaled by the
 *   detector's box scale x and y.
 * - Results are in units of width x height (1 x 1: normalised to the model input).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_rennorel_engine_analytics_pose_nativemediapipecore_mediapipecoreJNI_##name
#define STATUS_OK 0
#define STATUS_LOGIC_ERROR 2
#define MAX_KP 7
#define PI_F 3.14159265358979f

typedef struct { float score, x_center, y_center, width, height, rotation; } det;
typedef struct { det *v; long n, cap; } dets;

/* MediaPipe ssd_anchors options of one model: square input, strides, one aspect ratio (1) plus
 * the interpolated one when set. */
typedef struct { int input, nstrides, strides[5], interpolated; } model;

typedef struct {
  const model *models;
  int nmodels;
  float score_thresh, iou_thresh;
  int kp_start, kp_end;
  float target_angle, shift_y, scale_x, scale_y;
  int square, align_to_keypoints;
} detector;

static const model palm_models[] = {{192, 4, {8, 16, 16, 16}, 1}, {128, 4, {8, 16, 16, 16}, 1}};
static const model face_short_models[] = {{128, 4, {8, 16, 16, 16}, 1}};
static const model face_full_models[] = {{192, 1, {4}, 0}};
static const model person_models[] = {{224, 5, {8, 16, 32, 32, 32}, 1}, {128, 4, {8, 16, 16, 16}, 1}};

/* Writes the anchor centres (x, y) when xy is not NULL; returns their count. */
static long make_anchors(const model *m, float *xy) {
  long n = 0;
  for (int l = 0; l < m->nstrides;) {
    int last = l, per_cell = 0;
    for (; last < m->nstrides && m->strides[last] == m->strides[l]; last++) per_cell += m->interpolated ? 2 : 1;
    int fm = (m->input + m->strides[l] - 1) / m->strides[l];
    for (int y = 0; y < fm; y++)
      for (int x = 0; x < fm; x++)
        for (int k = 0; k < per_cell; k++, n++)
          if (xy) { xy[2 * n] = (x + 0.5f) / fm; xy[2 * n + 1] = (y + 0.5f) / fm; }
    l = last;
  }
  return n;
}

/* A decoded candidate: score, then centre x, y, width, height and keypoints, normalised. */
typedef struct { float s, v[4 + 2 * MAX_KP]; } cand;

static int by_score_desc(const void *a, const void *b) {
  float d = ((const cand *)b)->s - ((const cand *)a)->s;
  return (d > 0) - (d < 0);
}

static float iou(const float *a, const float *b) {
  float w = fminf(a[0] + a[2] / 2, b[0] + b[2] / 2) - fmaxf(a[0] - a[2] / 2, b[0] - b[2] / 2);
  float h = fminf(a[1] + a[3] / 2, b[1] + b[3] / 2) - fmaxf(a[1] - a[3] / 2, b[1] - b[3] / 2);
  if (w <= 0 || h <= 0) return 0;
  float inter = w * h, uni = a[2] * a[3] + b[2] * b[3] - inter;
  return uni > 0 ? inter / uni : 0;
}

static void push(dets *l, det d) {
  if (l->n == l->cap) {
    l->cap = l->cap ? 2 * l->cap : 8;
    l->v = realloc(l->v, l->cap * sizeof *l->v);
  }
  l->v[l->n++] = d;
}

static det region(const detector *d, const float *v, int nkp, float score, float W, float H) {
  float cx = v[0], cy = v[1], w = v[2], h = v[3], r = 0;
  int has_kp = nkp > d->kp_start && nkp > d->kp_end;
  if (has_kp) {
    float dx = (v[4 + 2 * d->kp_end] - v[4 + 2 * d->kp_start]) * W;
    float dy = (v[5 + 2 * d->kp_end] - v[5 + 2 * d->kp_start]) * H;
    r = d->target_angle - atan2f(-dy, dx);
    r -= 2 * PI_F * floorf((r + PI_F) / (2 * PI_F));
    if (d->align_to_keypoints) {
      cx = v[4 + 2 * d->kp_start];
      cy = v[5 + 2 * d->kp_start];
      float side = 2 * hypotf(dx, dy);
      w = side / W;
      h = side / H;
    }
  }
  if (d->shift_y != 0) {
    cx += -H * h * d->shift_y * sinf(r) / W;
    cy += h * d->shift_y * cosf(r);
  }
  if (d->square) {
    float side = fmaxf(w * W, h * H);
    w = side / W;
    h = side / H;
  }
  return (det){score, cx * W, cy * H, w * d->scale_x * W, h * d->scale_y * H, r};
}

static jint process(JNIEnv *env, jlong dp, jlong lp, jobject boxes, jobject scores, jint width, jint height) {
  const detector *d = (const detector *)(intptr_t)dp;
  dets *out = (dets *)(intptr_t)lp;
  const float *b = (*env)->GetDirectBufferAddress(env, boxes), *s = (*env)->GetDirectBufferAddress(env, scores);
  if (!b || !s) return STATUS_LOGIC_ERROR;
  long nb = (*env)->GetDirectBufferCapacity(env, scores) / 4, nf = (*env)->GetDirectBufferCapacity(env, boxes) / 4;
  const model *m = NULL;
  for (int i = 0; i < d->nmodels && !m; i++)
    if (make_anchors(&d->models[i], NULL) == nb) m = &d->models[i];
  if (!m || nb == 0 || nf % nb || nf / nb < 4) return STATUS_LOGIC_ERROR;
  int nc = (int)(nf / nb), nkp = (nc - 4) / 2 < MAX_KP ? (nc - 4) / 2 : MAX_KP;
  float *anchors = malloc(2 * nb * sizeof *anchors), in = (float)m->input;
  make_anchors(m, anchors);
  cand *c = malloc(nb * sizeof *c);
  long n = 0;
  for (long i = 0; i < nb; i++) {
    float score = 1.0f / (1.0f + expf(-fmaxf(-100.0f, fminf(100.0f, s[i]))));
    if (score < d->score_thresh) continue;
    const float *r = b + i * nc;
    cand *k = &c[n++];
    memset(k, 0, sizeof *k);
    k->s = score;
    k->v[0] = r[0] / in + anchors[2 * i];
    k->v[1] = r[1] / in + anchors[2 * i + 1];
    k->v[2] = r[2] / in;
    k->v[3] = r[3] / in;
    for (int p = 0; p < nkp; p++) {
      k->v[4 + 2 * p] = r[4 + 2 * p] / in + anchors[2 * i];
      k->v[5 + 2 * p] = r[5 + 2 * p] / in + anchors[2 * i + 1];
    }
  }
  qsort(c, n, sizeof *c, by_score_desc);
  char *taken = calloc(n ? n : 1, 1);
  for (long i = 0; i < n; i++) {
    if (taken[i]) continue;
    float mean[4 + 2 * MAX_KP] = {0}, wsum = 0;
    for (long j = i; j < n; j++) {
      if (taken[j] || (j != i && iou(c[i].v, c[j].v) <= d->iou_thresh)) continue;
      taken[j] = 1;
      wsum += c[j].s;
      for (int k = 0; k < 4 + 2 * nkp; k++) mean[k] += c[j].s * c[j].v[k];
    }
    for (int k = 0; k < 4 + 2 * nkp; k++) mean[k] /= wsum;
    push(out, region(d, mean, nkp, c[i].s, (float)width, (float)height));
  }
  free(anchors); free(c); free(taken);
  return STATUS_OK;
}

static jlong new_detector(detector d) {
  detector *p = malloc(sizeof *p);
  *p = d;
  return (jlong)(intptr_t)p;
}

static const det *at(jlong p) { return (const det *)(intptr_t)p; }

/* The detection list and detection accessors, the same for palms, faces and persons. */
#define FAMILY(f)                                                                                     \
  FN(jlong, mp_1core_1##f##_1detections_1new)(JNIEnv *e, jclass c) {                                 \
    return (jlong)(intptr_t)calloc(1, sizeof(dets));                                                 \
  }                                                                                                  \
  FN(void, mp_1core_1##f##_1detections_1delete)(JNIEnv *e, jclass c, jlong p) {                       \
    dets *l = (dets *)(intptr_t)p;                                                                   \
    if (l) free(l->v);                                                                               \
    free(l);                                                                                         \
  }                                                                                                  \
  FN(jlong, mp_1core_1##f##_1detections_1size)(JNIEnv *e, jclass c, jlong p) {                        \
    return ((dets *)(intptr_t)p)->n;                                                                 \
  }                                                                                                  \
  FN(jlong, mp_1core_1##f##_1detections_1at)(JNIEnv *e, jclass c, jlong p, jlong i) {                 \
    dets *l = (dets *)(intptr_t)p;                                                                   \
    return i >= 0 && i < l->n ? (jlong)(intptr_t)&l->v[i] : 0;                                       \
  }                                                                                                  \
  FN(jfloat, mp_1core_1##f##_1score)(JNIEnv *e, jclass c, jlong p) { return at(p)->score; }           \
  FN(jfloat, mp_1core_1##f##_1x_1center)(JNIEnv *e, jclass c, jlong p) { return at(p)->x_center; }    \
  FN(jfloat, mp_1core_1##f##_1y_1center)(JNIEnv *e, jclass c, jlong p) { return at(p)->y_center; }    \
  FN(jfloat, mp_1core_1##f##_1width)(JNIEnv *e, jclass c, jlong p) { return at(p)->width; }           \
  FN(jfloat, mp_1core_1##f##_1height)(JNIEnv *e, jclass c, jlong p) { return at(p)->height; }         \
  FN(jfloat, mp_1core_1##f##_1rotation)(JNIEnv *e, jclass c, jlong p) { return at(p)->rotation; }

FAMILY(palm)
FAMILY(face)
FAMILY(person)

#define DETECTOR(f)                                                                                   \
  FN(void, mp_1core_1##f##_1detector_1delete)(JNIEnv *e, jclass c, jlong p) { free((void *)(intptr_t)p); } \
  FN(jint, mp_1core_1##f##_1detector_1process)(JNIEnv *e, jclass c, jlong d, jlong l, jobject boxes,  \
                                               jobject scores, jint w, jint h) {                     \
    return process(e, d, l, boxes, scores, w, h);                                                    \
  }

DETECTOR(palm)
DETECTOR(face_1short_1range)
DETECTOR(face_1full_1range)
DETECTOR(person)

FN(jlong, mp_1core_1palm_1detector_1new)(JNIEnv *e, jclass c, jfloat score_thresh, jfloat iou_thresh) {
  return new_detector((detector){palm_models, 2, score_thresh, iou_thresh, 0, 2, PI_F / 2, -0.5f, 2.6f, 2.6f, 1, 0});
}

FN(jlong, mp_1core_1face_1short_1range_1detector_1new)(JNIEnv *e, jclass c) {
  return new_detector((detector){face_short_models, 1, 0.5f, 0.3f, 0, 1, 0, 0, 1.5f, 1.5f, 1, 0});
}

FN(jlong, mp_1core_1face_1full_1range_1detector_1new)(JNIEnv *e, jclass c) {
  return new_detector((detector){face_full_models, 1, 0.6f, 0.3f, 0, 1, 0, 0, 1.5f, 1.5f, 1, 0});
}

/* The arguments in the order BlazePersonPostprocessorNative passes them. */
FN(jlong, mp_1core_1person_1detector_1new)(JNIEnv *e, jclass c, jfloat box_scale_x, jfloat box_scale_y, jfloat score_thresh) {
  return new_detector((detector){person_models, 2, score_thresh, 0.3f, 0, 1, PI_F / 2, 0, box_scale_x, box_scale_y, 0, 1});
}
