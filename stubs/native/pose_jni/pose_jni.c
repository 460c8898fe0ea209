/*
 * Plain stand-in for the pose_jni native library (com.rennorel.engine.analytics.pose.nativepose.
 * poseJNI), with the natives that analytics/pose/internal/PoseNative.kt calls. What the maker's
 * own decoder computes (persons from the location peaks, offsets and joint-pair regressions of
 * its CoachPose models, and their segmentation contours) can't be told from the callers: here
 * decoding finds no person and no contour, valid empty results of the shapes PoseNative reads,
 * so the code around it runs. The parameter handles keep the values they are given; the type
 * arrays and the location deviation map keep only their entry count.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_rennorel_engine_analytics_pose_nativepose_poseJNI_##name

/* Joint / cond type arrays, the location deviation map, scored poses and contours. */
typedef struct { long n; } list;

/* Encoder, decoder and segmentation encoder / decoder parameters. */
typedef struct {
  list joint_types, cond_types;
  float sigma, detection_thresh, distance_thresh, instance_score_thresh;
  long downsample_factor, refine_location_peaks_steps, refine_regression_steps;
  jboolean overlapping_persons_mode, channel_last;
} params;

#define P(h) ((params *)(intptr_t)(h))
#define L(h) ((list *)(intptr_t)(h))
#define NEW(type) (jlong)(intptr_t)calloc(1, sizeof(type))
#define SET(name, jtype, field) \
  FN(void, name)(JNIEnv *e, jclass c, jlong h, jtype v) { P(h)->field = v; }

FN(jlong, iota_1pose_1encoder_1parameters_1init)(JNIEnv *e, jclass c) { return NEW(params); }
FN(jlong, iota_1pose_1decoder_1parameters_1init)(JNIEnv *e, jclass c) { return NEW(params); }
FN(jlong, iota_1pose_1segmentation_1encoder_1parameters_1init)(JNIEnv *e, jclass c) { return NEW(params); }
FN(jlong, iota_1pose_1segmentation_1decoder_1parameters_1init)(JNIEnv *e, jclass c) { return NEW(params); }
FN(jlong, iota_1pose_1location_1deviation_1map_1init)(JNIEnv *e, jclass c) { return NEW(list); }
FN(void, iota_1pose_1encoder_1parameters_1free)(JNIEnv *e, jclass c, jlong h) { free(P(h)); }
FN(void, iota_1pose_1decoder_1parameters_1free)(JNIEnv *e, jclass c, jlong h) { free(P(h)); }
FN(void, iota_1pose_1segmentation_1encoder_1parameters_1free)(JNIEnv *e, jclass c, jlong h) { free(P(h)); }
FN(void, iota_1pose_1segmentation_1decoder_1parameters_1free)(JNIEnv *e, jclass c, jlong h) { free(P(h)); }
FN(void, iota_1pose_1location_1deviation_1map_1free)(JNIEnv *e, jclass c, jlong h) { free(L(h)); }

FN(jlong, iota_1pose_1encoder_1parameters_1joint_1types)(JNIEnv *e, jclass c, jlong h) { return (jlong)(intptr_t)&P(h)->joint_types; }
FN(jlong, iota_1pose_1encoder_1parameters_1cond_1types)(JNIEnv *e, jclass c, jlong h) { return (jlong)(intptr_t)&P(h)->cond_types; }
FN(jlong, iota_1pose_1segmentation_1encoder_1parameters_1joint_1types)(JNIEnv *e, jclass c, jlong h) { return (jlong)(intptr_t)&P(h)->joint_types; }
FN(void, iota_1pose_1joint_1type_1array_1emplace_1back)(JNIEnv *e, jclass c, jlong h, jint symmetry, jstring name) { L(h)->n++; }
FN(void, iota_1pose_1cond_1type_1array_1emplace_1back)(JNIEnv *e, jclass c, jlong h, jint sa, jstring a, jint sb, jstring b) { L(h)->n++; }
FN(void, iota_1pose_1location_1deviation_1map_1emplace)(JNIEnv *e, jclass c, jlong h, jint symmetry, jstring name, jfloat v) { L(h)->n++; }

SET(iota_1pose_1encoder_1parameters_1sigma_1set, jfloat, sigma)
SET(iota_1pose_1encoder_1parameters_1downsample_1factor_1set, jlong, downsample_factor)
SET(iota_1pose_1decoder_1parameters_1detection_1thresh_1set, jfloat, detection_thresh)
SET(iota_1pose_1decoder_1parameters_1distance_1thresh_1set, jfloat, distance_thresh)
SET(iota_1pose_1decoder_1parameters_1instance_1score_1thresh_1set, jfloat, instance_score_thresh)
SET(iota_1pose_1decoder_1parameters_1overlapping_1persons_1mode_1set, jboolean, overlapping_persons_mode)
SET(iota_1pose_1decoder_1parameters_1refine_1location_1peaks_1steps_1set, jlong, refine_location_peaks_steps)
SET(iota_1pose_1decoder_1parameters_1refine_1regression_1steps_1set, jlong, refine_regression_steps)
SET(iota_1pose_1segmentation_1encoder_1parameters_1downsample_1factor_1set, jlong, downsample_factor)
SET(iota_1pose_1segmentation_1decoder_1parameters_1distance_1thresh_1set, jfloat, distance_thresh)
SET(iota_1pose_1segmentation_1decoder_1parameters_1return_1type_1channel_1last_1set, jboolean, channel_last)

/* Decoding: no person found. */
FN(jlong, iota_1pose_1decode_1poses_1ex)(JNIEnv *e, jclass c, jlong height, jlong width, jlong num_joint_types,
                                        jlong num_cond_types, jlongArray strides, jlongArray strides2d,
                                        jlongArray regression_strides2d, jobject peaks, jobject offsets,
                                        jobject regressions, jlong encoder, jlong deviations, jlong decoder) {
  return NEW(list);
}
FN(jlong, iota_1pose_1get_1number_1of_1detected_1persons)(JNIEnv *e, jclass c, jlong h) { return 0; }
FN(jlong, iota_1pose_1scored_1poses_1size)(JNIEnv *e, jclass c, jlong h) { return L(h)->n; }
FN(jlong, iota_1pose_1scored_1poses_1at)(JNIEnv *e, jclass c, jlong h, jlong i) { return 0; }
FN(void, iota_1pose_1scored_1poses_1free)(JNIEnv *e, jclass c, jlong h) { free(L(h)); }
/* No scored joint exists; these answer for a null one. */
FN(jlong, iota_1pose_1scored_1joint_1label)(JNIEnv *e, jclass c, jlong h) { return 0; }
FN(jlong, iota_1pose_1scored_1joint_1index)(JNIEnv *e, jclass c, jlong h) { return 0; }
FN(jfloat, iota_1pose_1scored_1joint_1score)(JNIEnv *e, jclass c, jlong h) { return 0; }
FN(jfloat, iota_1pose_1scored_1joint_1x)(JNIEnv *e, jclass c, jlong h) { return 0; }
FN(jfloat, iota_1pose_1scored_1joint_1y)(JNIEnv *e, jclass c, jlong h) { return 0; }
FN(jboolean, iota_1pose_1scored_1joint_1ambiguous)(JNIEnv *e, jclass c, jlong h) { return JNI_FALSE; }

/* Segmentation: no contour for any person. */
FN(jlong, iota_1pose_1decode_1segmentation_1ex)(JNIEnv *e, jclass c, jlong image_height, jlong image_width,
                                               jlong height, jlong width, jlong num_joint_types,
                                               jlongArray strides, jlongArray strides2d, jobject scores,
                                               jobject embeddings, jlong scored_poses, jint num_persons,
                                               jlong encoder, jlong decoder) {
  return NEW(list);
}
FN(jint, iota_1segmentation_1num_1contours)(JNIEnv *e, jclass c, jlong h, jint label) { return (jint)L(h)->n; }
FN(jint, iota_1segmentation_1contour_1size)(JNIEnv *e, jclass c, jlong h, jint label, jint i) { return 0; }
FN(void, iota_1segmentation_1copy_1contour)(JNIEnv *e, jclass c, jlong h, jint label, jint i, jintArray out) {}
FN(void, iota_1segmentation_1contour_1free)(JNIEnv *e, jclass c, jlong h) { free(L(h)); }
