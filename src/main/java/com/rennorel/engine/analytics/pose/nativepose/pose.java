/*
 * Exposes a native pose and segmentation decoding library to Java as static methods over opaque
 * handles, each forwarding its arguments to the matching native method in poseJNI. Objects live in
 * native memory: every init method returns a handle wrapping the native address, or null when that
 * address is 0, and a matching free method takes the address back through getCPtr to release it.
 * Enum arguments cross as ints through swigValue and come back through swigToEnum. The decode
 * methods draw on the other groups: joint and condition type arrays held by encoder parameters,
 * decoder parameters, a deviation map and prediction references produce scored poses, which in
 * turn feed segmentation decoding into contours.
 */
package com.rennorel.engine.analytics.pose.nativepose;

import java.nio.ByteBuffer;

/**
 * Holds no state of its own. Every value lives behind native addresses, so no method here frees
 * anything unless it is one of the explicit free calls, and each init result must be paired with
 * its free.
 */
public class pose {
  /**
   * Builds a native joint type from a symmetry and a name. A null symmetry_type throws
   * NullPointerException in Java at swigValue before any native call is made.
   */
  public static SWIGTYPE_p_iota_pose_joint_type iota_pose_joint_type_init(iota_pose_symmetry_type symmetry_type, String name) {
    long cPtr = poseJNI.iota_pose_joint_type_init(symmetry_type.swigValue(), name);
    // An address of 0 from native becomes null, so callers must check the result before passing it
    // to any other method here.
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type(cPtr, false);
  }

  /**
   * Releases the joint type behind the handle. The Java wrapper object stays reachable afterwards,
   * so it must not be used again once this has run.
   */
  public static void iota_pose_joint_type_free(SWIGTYPE_p_iota_pose_joint_type _this) {
    poseJNI.iota_pose_joint_type_free(SWIGTYPE_p_iota_pose_joint_type.getCPtr(_this));
  }

  public static iota_pose_symmetry_type iota_pose_joint_type_symmetry(SWIGTYPE_p_iota_pose_joint_type _this) {
    // The native int is mapped back to the Java enum through swigToEnum, so the enum's int values
    // must match the native ones.
    return iota_pose_symmetry_type.swigToEnum(poseJNI.iota_pose_joint_type_symmetry(SWIGTYPE_p_iota_pose_joint_type.getCPtr(_this)));
  }

  /**
   * Overwrites the symmetry of an existing joint type in place, changing what later reads through
   * any handle with the same address return.
   */
  public static void joint_type_symmetry_set(SWIGTYPE_p_iota_pose_joint_type _this, iota_pose_symmetry_type symmetry) {
    poseJNI.joint_type_symmetry_set(SWIGTYPE_p_iota_pose_joint_type.getCPtr(_this), symmetry.swigValue());
  }

  /**
   * Returns the name as a Java String converted from the native value on each call.
   */
  public static String iota_pose_joint_type_name(SWIGTYPE_p_iota_pose_joint_type _this) {
    return poseJNI.iota_pose_joint_type_name(SWIGTYPE_p_iota_pose_joint_type.getCPtr(_this));
  }

  public static void iota_pose_joint_type_name_set(SWIGTYPE_p_iota_pose_joint_type _this, String name) {
    poseJNI.iota_pose_joint_type_name_set(SWIGTYPE_p_iota_pose_joint_type.getCPtr(_this), name);
  }

  /**
   * Starts an empty native joint type array. Fill it with push_back or emplace_back and release it
   * with iota_pose_joint_type_array_free.
   */
  public static SWIGTYPE_p_iota_pose_joint_type_array iota_pose_joint_type_array_init() {
    long cPtr = poseJNI.iota_pose_joint_type_array_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type_array(cPtr, false);
  }

  public static void iota_pose_joint_type_array_free(SWIGTYPE_p_iota_pose_joint_type_array _this) {
    poseJNI.iota_pose_joint_type_array_free(SWIGTYPE_p_iota_pose_joint_type_array.getCPtr(_this));
  }

  /**
   * Each call builds a new wrapper object, so two calls for the same index give distinct Java
   * objects. Compare them by getCPtr address, not with ==.
   */
  public static SWIGTYPE_p_iota_pose_joint_type iota_pose_joint_type_array_at(SWIGTYPE_p_iota_pose_joint_type_array _this, long i) {
    // The index crosses as a Java long and is not range-checked on the Java side against
    // iota_pose_joint_type_array_size.
    long cPtr = poseJNI.iota_pose_joint_type_array_at(SWIGTYPE_p_iota_pose_joint_type_array.getCPtr(_this), i);
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type(cPtr, false);
  }

  public static long iota_pose_joint_type_array_size(SWIGTYPE_p_iota_pose_joint_type_array _this) {
    return poseJNI.iota_pose_joint_type_array_size(SWIGTYPE_p_iota_pose_joint_type_array.getCPtr(_this));
  }

  /**
   * Passes the address of an existing joint handle. The caller still holds that handle, and this
   * method does not free it.
   */
  public static void iota_pose_joint_type_array_push_back(SWIGTYPE_p_iota_pose_joint_type_array _this, SWIGTYPE_p_iota_pose_joint_type joint) {
    poseJNI.iota_pose_joint_type_array_push_back(SWIGTYPE_p_iota_pose_joint_type_array.getCPtr(_this), SWIGTYPE_p_iota_pose_joint_type.getCPtr(joint));
  }

  /**
   * Appends a joint from its symmetry and name directly, so the caller has no separate joint
   * handle to init and free.
   */
  public static void iota_pose_joint_type_array_emplace_back(SWIGTYPE_p_iota_pose_joint_type_array _this, iota_pose_symmetry_type symmetry_type, String name) {
    poseJNI.iota_pose_joint_type_array_emplace_back(SWIGTYPE_p_iota_pose_joint_type_array.getCPtr(_this), symmetry_type.swigValue(), name);
  }

  /**
   * Returns a native long index for the given joint. What it returns when the joint is absent is
   * decided natively, not here.
   */
  public static long iota_pose_joint_type_array_find(SWIGTYPE_p_iota_pose_joint_type_array _this, SWIGTYPE_p_iota_pose_joint_type joint) {
    return poseJNI.iota_pose_joint_type_array_find(SWIGTYPE_p_iota_pose_joint_type_array.getCPtr(_this), SWIGTYPE_p_iota_pose_joint_type.getCPtr(joint));
  }

  /**
   * Pairs two joint type handles into a condition type. Both are passed only as addresses, so they
   * must still be live when this runs.
   */
  public static SWIGTYPE_p_iota_pose_cond_type iota_pose_cond_type_init(SWIGTYPE_p_iota_pose_joint_type first, SWIGTYPE_p_iota_pose_joint_type second) {
    long cPtr = poseJNI.iota_pose_cond_type_init(SWIGTYPE_p_iota_pose_joint_type.getCPtr(first), SWIGTYPE_p_iota_pose_joint_type.getCPtr(second));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_cond_type(cPtr, false);
  }

  public static void iota_pose_cond_type_free(SWIGTYPE_p_iota_pose_cond_type _this) {
    poseJNI.iota_pose_cond_type_free(SWIGTYPE_p_iota_pose_cond_type.getCPtr(_this));
  }

  /**
   * Reads back the first joint of the pair as a fresh wrapper, or null when native returns 0.
   * iota_pose_cond_type_second below works the same way for the other joint.
   */
  public static SWIGTYPE_p_iota_pose_joint_type iota_pose_cond_type_first(SWIGTYPE_p_iota_pose_cond_type _this) {
    long cPtr = poseJNI.iota_pose_cond_type_first(SWIGTYPE_p_iota_pose_cond_type.getCPtr(_this));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type(cPtr, false);
  }

  public static SWIGTYPE_p_iota_pose_joint_type iota_pose_cond_type_second(SWIGTYPE_p_iota_pose_cond_type _this) {
    long cPtr = poseJNI.iota_pose_cond_type_second(SWIGTYPE_p_iota_pose_cond_type.getCPtr(_this));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type(cPtr, false);
  }

  /**
   * Starts an empty condition type array, filled through the push_back or emplace_back methods
   * below.
   */
  public static SWIGTYPE_p_iota_pose_cond_type_array iota_pose_cond_type_array_init() {
    long cPtr = poseJNI.iota_pose_cond_type_array_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_cond_type_array(cPtr, false);
  }

  public static void iota_pose_cond_type_array_free(SWIGTYPE_p_iota_pose_cond_type_array _this) {
    poseJNI.iota_pose_cond_type_array_free(SWIGTYPE_p_iota_pose_cond_type_array.getCPtr(_this));
  }

  /**
   * As with the joint array, each call returns a new wrapper object around the native element
   * address.
   */
  public static SWIGTYPE_p_iota_pose_cond_type iota_pose_cond_type_array_at(SWIGTYPE_p_iota_pose_cond_type_array _this, long i) {
    long cPtr = poseJNI.iota_pose_cond_type_array_at(SWIGTYPE_p_iota_pose_cond_type_array.getCPtr(_this), i);
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_cond_type(cPtr, false);
  }

  public static void iota_pose_cond_type_array_push_back(SWIGTYPE_p_iota_pose_cond_type_array _this, SWIGTYPE_p_iota_pose_cond_type cond_type) {
    poseJNI.iota_pose_cond_type_array_push_back(SWIGTYPE_p_iota_pose_cond_type_array.getCPtr(_this), SWIGTYPE_p_iota_pose_cond_type.getCPtr(cond_type));
  }

  /**
   * Appends a condition from two symmetry and name pairs, taken in the order first then second.
   * Either enum being null throws in Java before the native call.
   */
  public static void iota_pose_cond_type_array_emplace_back(SWIGTYPE_p_iota_pose_cond_type_array _this, iota_pose_symmetry_type first_symmetry_type, String first_name, iota_pose_symmetry_type second_symmetry_type, String second_name) {
    poseJNI.iota_pose_cond_type_array_emplace_back(SWIGTYPE_p_iota_pose_cond_type_array.getCPtr(_this), first_symmetry_type.swigValue(), first_name, second_symmetry_type.swigValue(), second_name);
  }

  /**
   * Creates native encoder parameters. Their joint and condition arrays are reached through the
   * two accessors below rather than passed in here.
   */
  public static SWIGTYPE_p_iota_pose_encoder_parameters iota_pose_encoder_parameters_init() {
    long cPtr = poseJNI.iota_pose_encoder_parameters_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_encoder_parameters(cPtr, false);
  }

  public static void iota_pose_encoder_parameters_free(SWIGTYPE_p_iota_pose_encoder_parameters _this) {
    poseJNI.iota_pose_encoder_parameters_free(SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(_this));
  }

  /**
   * Hands out a wrapper for the joint type array held by these parameters, so entries added
   * through it are seen by decoding that uses the same parameters.
   */
  public static SWIGTYPE_p_iota_pose_joint_type_array iota_pose_encoder_parameters_joint_types(SWIGTYPE_p_iota_pose_encoder_parameters _this) {
    long cPtr = poseJNI.iota_pose_encoder_parameters_joint_types(SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(_this));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type_array(cPtr, false);
  }

  /**
   * Same as iota_pose_encoder_parameters_joint_types, but for the condition type array.
   */
  public static SWIGTYPE_p_iota_pose_cond_type_array iota_pose_encoder_parameters_cond_types(SWIGTYPE_p_iota_pose_encoder_parameters _this) {
    long cPtr = poseJNI.iota_pose_encoder_parameters_cond_types(SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(_this));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_cond_type_array(cPtr, false);
  }

  /**
   * The factor crosses as a Java long; it is read and written natively with no range check here.
   */
  public static long iota_pose_encoder_parameters_downsample_factor(SWIGTYPE_p_iota_pose_encoder_parameters _this) {
    return poseJNI.iota_pose_encoder_parameters_downsample_factor(SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_encoder_parameters_downsample_factor_set(SWIGTYPE_p_iota_pose_encoder_parameters _this, long downsample_factor) {
    poseJNI.iota_pose_encoder_parameters_downsample_factor_set(SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(_this), downsample_factor);
  }

  /**
   * Sigma is a float read from and written to native memory unchanged.
   */
  public static float iota_pose_encoder_parameters_sigma(SWIGTYPE_p_iota_pose_encoder_parameters _this) {
    return poseJNI.iota_pose_encoder_parameters_sigma(SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_encoder_parameters_sigma_set(SWIGTYPE_p_iota_pose_encoder_parameters _this, float sigma) {
    poseJNI.iota_pose_encoder_parameters_sigma_set(SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(_this), sigma);
  }

  /**
   * Creates native decoder parameters whose thresholds, step counts and flags are tuned through
   * the getter and setter pairs that follow.
   */
  public static SWIGTYPE_p_iota_pose_decoder_parameters iota_pose_decoder_parameters_init() {
    long cPtr = poseJNI.iota_pose_decoder_parameters_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_decoder_parameters(cPtr, false);
  }

  public static void iota_pose_decoder_parameters_free(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    poseJNI.iota_pose_decoder_parameters_free(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  /**
   * Detection threshold read directly from the native parameters.
   */
  public static float iota_pose_decoder_parameters_detection_thresh(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    return poseJNI.iota_pose_decoder_parameters_detection_thresh(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_decoder_parameters_detection_thresh_set(SWIGTYPE_p_iota_pose_decoder_parameters _this, float detection_thresh) {
    poseJNI.iota_pose_decoder_parameters_detection_thresh_set(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this), detection_thresh);
  }

  /**
   * The getter and setter for distance_thresh read and write the same native field; the setter's
   * argument is named dist_thresh.
   */
  public static float iota_pose_decoder_parameters_distance_thresh(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    return poseJNI.iota_pose_decoder_parameters_distance_thresh(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_decoder_parameters_distance_thresh_set(SWIGTYPE_p_iota_pose_decoder_parameters _this, float dist_thresh) {
    poseJNI.iota_pose_decoder_parameters_distance_thresh_set(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this), dist_thresh);
  }

  /**
   * Step counts cross as Java longs, and a negative value is passed through to native unchanged.
   */
  public static long iota_pose_decoder_parameters_refine_location_peaks_steps(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    return poseJNI.iota_pose_decoder_parameters_refine_location_peaks_steps(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_decoder_parameters_refine_location_peaks_steps_set(SWIGTYPE_p_iota_pose_decoder_parameters _this, long num_steps) {
    poseJNI.iota_pose_decoder_parameters_refine_location_peaks_steps_set(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this), num_steps);
  }

  public static long iota_pose_decoder_parameters_refine_regression_steps(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    return poseJNI.iota_pose_decoder_parameters_refine_regression_steps(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_decoder_parameters_refine_regression_steps_set(SWIGTYPE_p_iota_pose_decoder_parameters _this, long num_steps) {
    poseJNI.iota_pose_decoder_parameters_refine_regression_steps_set(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this), num_steps);
  }

  public static float iota_pose_decoder_parameters_instance_score_thresh(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    return poseJNI.iota_pose_decoder_parameters_instance_score_thresh(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_decoder_parameters_instance_score_thresh_set(SWIGTYPE_p_iota_pose_decoder_parameters _this, float score_thresh) {
    poseJNI.iota_pose_decoder_parameters_instance_score_thresh_set(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this), score_thresh);
  }

  /**
   * Boolean flag read from native decoder parameters. Its setter below takes an argument named
   * top_down_mode, which sets this same field.
   */
  public static boolean iota_pose_decoder_parameters_overlapping_persons_mode(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    return poseJNI.iota_pose_decoder_parameters_overlapping_persons_mode(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_decoder_parameters_overlapping_persons_mode_set(SWIGTYPE_p_iota_pose_decoder_parameters _this, boolean top_down_mode) {
    poseJNI.iota_pose_decoder_parameters_overlapping_persons_mode_set(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this), top_down_mode);
  }

  /**
   * Reads the flag that its setter below writes from the fuse_components argument.
   */
  public static boolean iota_pose_decoder_parameters_fuse_components_based_on_regressed_joints(SWIGTYPE_p_iota_pose_decoder_parameters _this) {
    return poseJNI.iota_pose_decoder_parameters_fuse_components_based_on_regressed_joints(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_decoder_parameters_fuse_components_based_on_regressed_joints_set(SWIGTYPE_p_iota_pose_decoder_parameters _this, boolean fuse_components) {
    poseJNI.iota_pose_decoder_parameters_fuse_components_based_on_regressed_joints_set(SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(_this), fuse_components);
  }

  /**
   * Creates native segmentation encoder parameters, used by the segmentation decoders together
   * with scored poses.
   */
  public static SWIGTYPE_p_iota_pose_segmentation_encoder_parameters iota_pose_segmentation_encoder_parameters_init() {
    long cPtr = poseJNI.iota_pose_segmentation_encoder_parameters_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_segmentation_encoder_parameters(cPtr, false);
  }

  public static void iota_pose_segmentation_encoder_parameters_free(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters _this) {
    poseJNI.iota_pose_segmentation_encoder_parameters_free(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters.getCPtr(_this));
  }

  /**
   * Wraps the joint type array inside the segmentation encoder parameters, to be filled like the
   * pose encoder's array.
   */
  public static SWIGTYPE_p_iota_pose_joint_type_array iota_pose_segmentation_encoder_parameters_joint_types(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters _this) {
    long cPtr = poseJNI.iota_pose_segmentation_encoder_parameters_joint_types(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters.getCPtr(_this));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type_array(cPtr, false);
  }

  public static void iota_pose_segmentation_encoder_parameters_downsample_factor_set(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters _this, long downsample_factor) {
    poseJNI.iota_pose_segmentation_encoder_parameters_downsample_factor_set(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters.getCPtr(_this), downsample_factor);
  }

  /**
   * Creates native segmentation decoder parameters, configured through the two setters that
   * follow.
   */
  public static SWIGTYPE_p_iota_pose_segmentation_decoder_parameters iota_pose_segmentation_decoder_parameters_init() {
    long cPtr = poseJNI.iota_pose_segmentation_decoder_parameters_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_segmentation_decoder_parameters(cPtr, false);
  }

  public static void iota_pose_segmentation_decoder_parameters_free(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters _this) {
    poseJNI.iota_pose_segmentation_decoder_parameters_free(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters.getCPtr(_this));
  }

  public static void iota_pose_segmentation_decoder_parameters_distance_thresh_set(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters _this, float distance_threshold) {
    poseJNI.iota_pose_segmentation_decoder_parameters_distance_thresh_set(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters.getCPtr(_this), distance_threshold);
  }

  /**
   * Sets the channel-last option from the contour_channel_last argument.
   */
  public static void iota_pose_segmentation_decoder_parameters_return_type_channel_last_set(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters _this, boolean contour_channel_last) {
    poseJNI.iota_pose_segmentation_decoder_parameters_return_type_channel_last_set(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters.getCPtr(_this), contour_channel_last);
  }

  /**
   * Creates one scored joint. z is taken as an int here, while iota_pose_scored_joint_z returns a
   * float, so z comes back widened.
   */
  public static SWIGTYPE_p_iota_pose_scored_joint iota_pose_scored_joint_init(float x, float y, int z, iota_pose_symmetry_type symmetry_type, String name, long label, float score) {
    long cPtr = poseJNI.iota_pose_scored_joint_init(x, y, z, symmetry_type.swigValue(), name, label, score);
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_scored_joint(cPtr, false);
  }

  public static void iota_pose_scored_joint_free(SWIGTYPE_p_iota_pose_scored_joint _this) {
    poseJNI.iota_pose_scored_joint_free(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  public static float iota_pose_scored_joint_x(SWIGTYPE_p_iota_pose_scored_joint _this) {
    return poseJNI.iota_pose_scored_joint_x(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  public static float iota_pose_scored_joint_y(SWIGTYPE_p_iota_pose_scored_joint _this) {
    return poseJNI.iota_pose_scored_joint_y(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  public static float iota_pose_scored_joint_z(SWIGTYPE_p_iota_pose_scored_joint _this) {
    return poseJNI.iota_pose_scored_joint_z(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  /**
   * Returns the ambiguous flag as computed natively; this class never sets it.
   */
  public static boolean iota_pose_scored_joint_ambiguous(SWIGTYPE_p_iota_pose_scored_joint _this) {
    return poseJNI.iota_pose_scored_joint_ambiguous(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  /**
   * Returns a native index for the joint; no constructor argument here supplies it, so its value
   * is produced natively.
   */
  public static long iota_pose_scored_joint_index(SWIGTYPE_p_iota_pose_scored_joint _this) {
    return poseJNI.iota_pose_scored_joint_index(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  /**
   * Returns the joint's type as a new wrapper each call, or null when native returns 0.
   */
  public static SWIGTYPE_p_iota_pose_joint_type iota_pose_scored_joint_type(SWIGTYPE_p_iota_pose_scored_joint _this) {
    long cPtr = poseJNI.iota_pose_scored_joint_type(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_joint_type(cPtr, false);
  }

  public static long iota_pose_scored_joint_label(SWIGTYPE_p_iota_pose_scored_joint _this) {
    return poseJNI.iota_pose_scored_joint_label(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  public static float iota_pose_scored_joint_score(SWIGTYPE_p_iota_pose_scored_joint _this) {
    return poseJNI.iota_pose_scored_joint_score(SWIGTYPE_p_iota_pose_scored_joint.getCPtr(_this));
  }

  /**
   * Creates an empty native collection of scored joints, filled either by emplace_back or returned
   * filled by the decode methods.
   */
  public static SWIGTYPE_p_iota_pose_scored_poses iota_pose_scored_poses_init() {
    long cPtr = poseJNI.iota_pose_scored_poses_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_scored_poses(cPtr, false);
  }

  public static void iota_pose_scored_poses_free(SWIGTYPE_p_iota_pose_scored_poses _this) {
    poseJNI.iota_pose_scored_poses_free(SWIGTYPE_p_iota_pose_scored_poses.getCPtr(_this));
  }

  /**
   * Size, max label and detected-person count are three separate native queries. Use size to bound
   * iota_pose_scored_poses_at, since the index is not checked in Java.
   */
  public static long iota_pose_scored_poses_size(SWIGTYPE_p_iota_pose_scored_poses _this) {
    return poseJNI.iota_pose_scored_poses_size(SWIGTYPE_p_iota_pose_scored_poses.getCPtr(_this));
  }

  public static long iota_pose_get_max_label(SWIGTYPE_p_iota_pose_scored_poses _this) {
    return poseJNI.iota_pose_get_max_label(SWIGTYPE_p_iota_pose_scored_poses.getCPtr(_this));
  }

  public static long iota_pose_get_number_of_detected_persons(SWIGTYPE_p_iota_pose_scored_poses _this) {
    return poseJNI.iota_pose_get_number_of_detected_persons(SWIGTYPE_p_iota_pose_scored_poses.getCPtr(_this));
  }

  /**
   * Appends a joint built from the same fields as iota_pose_scored_joint_init, without creating a
   * separate joint handle.
   */
  public static void iota_pose_scored_poses_emplace_back(SWIGTYPE_p_iota_pose_scored_poses _this, float x, float y, int z, iota_pose_symmetry_type symmetry_type, String name, long label, float score) {
    poseJNI.iota_pose_scored_poses_emplace_back(SWIGTYPE_p_iota_pose_scored_poses.getCPtr(_this), x, y, z, symmetry_type.swigValue(), name, label, score);
  }

  /**
   * Each call returns a new wrapper around the native element address, or null for address 0.
   */
  public static SWIGTYPE_p_iota_pose_scored_joint iota_pose_scored_poses_at(SWIGTYPE_p_iota_pose_scored_poses _this, long i) {
    long cPtr = poseJNI.iota_pose_scored_poses_at(SWIGTYPE_p_iota_pose_scored_poses.getCPtr(_this), i);
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_scored_joint(cPtr, false);
  }

  /**
   * Returns void, so any strides computed for the given height, width and channel count reach the
   * caller only through the VECTOR array passed in. The next three methods share this shape.
   */
  public static void iota_pose_make_chw_strides(long height, long width, long num_channels, long[] VECTOR) {
    poseJNI.iota_pose_make_chw_strides(height, width, num_channels, VECTOR);
  }

  public static void iota_pose_make_chw_corder_2d_strides(long height, long width, long num_channels, long[] VECTOR) {
    poseJNI.iota_pose_make_chw_corder_2d_strides(height, width, num_channels, VECTOR);
  }

  public static void iota_pose_make_hwc_strides(long height, long width, long num_channels, long[] VECTOR) {
    poseJNI.iota_pose_make_hwc_strides(height, width, num_channels, VECTOR);
  }

  public static void iota_pose_make_hwc_corder_2d_strides(long height, long width, long num_channels, long[] VECTOR) {
    poseJNI.iota_pose_make_hwc_corder_2d_strides(height, width, num_channels, VECTOR);
  }

  /**
   * Wraps model outputs for decoding. The three ByteBuffers and the shape, strides and
   * pixel_offsets arrays are passed as they are, with no Java-side check that their sizes match
   * height, width or the type counts.
   */
  public static SWIGTYPE_p_iota_pose_predictions_ref iota_pose_predictions_ref_init(long height, long width, long num_joint_types, long num_cond_types, long[] shape, long[] strides, long[] pixel_offsets, ByteBuffer heatmaps, ByteBuffer short_offsets, ByteBuffer mid_offsets) {
    long cPtr = poseJNI.iota_pose_predictions_ref_init(height, width, num_joint_types, num_cond_types, shape, strides, pixel_offsets, heatmaps, short_offsets, mid_offsets);
    // Free the result with iota_pose_predictions_ref_free once decoding is done with it.
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_predictions_ref(cPtr, false);
  }

  public static void iota_pose_predictions_ref_free(SWIGTYPE_p_iota_pose_predictions_ref _this) {
    poseJNI.iota_pose_predictions_ref_free(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this));
  }

  public static long iota_pose_predictions_ref_height(SWIGTYPE_p_iota_pose_predictions_ref _this) {
    return poseJNI.iota_pose_predictions_ref_height(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this));
  }

  /**
   * Changes the height stored in the reference only; the buffers it refers to are untouched, so
   * height and data layout must be kept consistent by the caller.
   */
  public static void iota_pose_predictions_ref_height_set(SWIGTYPE_p_iota_pose_predictions_ref _this, long height) {
    poseJNI.iota_pose_predictions_ref_height_set(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this), height);
  }

  public static long iota_pose_predictions_ref_width(SWIGTYPE_p_iota_pose_predictions_ref _this) {
    return poseJNI.iota_pose_predictions_ref_width(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this));
  }

  public static void iota_pose_predictions_ref_width_set(SWIGTYPE_p_iota_pose_predictions_ref _this, long width) {
    poseJNI.iota_pose_predictions_ref_width_set(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this), width);
  }

  public static long iota_pose_predictions_ref_num_joint_types(SWIGTYPE_p_iota_pose_predictions_ref _this) {
    return poseJNI.iota_pose_predictions_ref_num_joint_types(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this));
  }

  /**
   * Like the height and width setters, this only rewrites the stored count, not the heatmap or
   * offset data.
   */
  public static void iota_pose_predictions_ref_num_joint_types_set(SWIGTYPE_p_iota_pose_predictions_ref _this, long num_joint_types) {
    poseJNI.iota_pose_predictions_ref_num_joint_types_set(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this), num_joint_types);
  }

  public static long iota_pose_predictions_ref_num_cond_types(SWIGTYPE_p_iota_pose_predictions_ref _this) {
    return poseJNI.iota_pose_predictions_ref_num_cond_types(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this));
  }

  public static void iota_pose_predictions_ref_num_cond_types_set(SWIGTYPE_p_iota_pose_predictions_ref _this, long num_cond_types) {
    poseJNI.iota_pose_predictions_ref_num_cond_types_set(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(_this), num_cond_types);
  }

  /**
   * Wraps segmentation outputs. The segmentation and offsets buffers and the shape and strides
   * arrays are passed as they are, with no Java-side check against num_instances, height or width.
   */
  public static SWIGTYPE_p_iota_segmentation_predictions_ref iota_segmentation_predictions_ref_init(long num_instances, long height, long width, long[] shape, long[] strides, ByteBuffer segmentation, ByteBuffer offsets) {
    long cPtr = poseJNI.iota_segmentation_predictions_ref_init(num_instances, height, width, shape, strides, segmentation, offsets);
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_segmentation_predictions_ref(cPtr, false);
  }

  public static void iota_segmentation_predictions_ref_free(SWIGTYPE_p_iota_segmentation_predictions_ref _this) {
    poseJNI.iota_segmentation_predictions_ref_free(SWIGTYPE_p_iota_segmentation_predictions_ref.getCPtr(_this));
  }

  /**
   * Returns a native count for entry i of the contours result.
   */
  public static int iota_segmentation_num_contours(SWIGTYPE_p_iota_segmentation_contours _this, int i) {
    return poseJNI.iota_segmentation_num_contours(SWIGTYPE_p_iota_segmentation_contours.getCPtr(_this), i);
  }

  /**
   * Returns the size of one contour. copy_contour takes no length, so this value is what the
   * caller has for sizing its int array.
   */
  public static int iota_segmentation_contour_size(SWIGTYPE_p_iota_segmentation_contours _this, int i, int index) {
    return poseJNI.iota_segmentation_contour_size(SWIGTYPE_p_iota_segmentation_contours.getCPtr(_this), i, index);
  }

  /**
   * Returns void, so the contour reaches the caller only through the int array it supplies.
   */
  public static void iota_segmentation_copy_contour(SWIGTYPE_p_iota_segmentation_contours _this, int i, int index, int[] contour) {
    poseJNI.iota_segmentation_copy_contour(SWIGTYPE_p_iota_segmentation_contours.getCPtr(_this), i, index, contour);
  }

  /**
   * Releases the whole contours object returned by the segmentation decoders.
   */
  public static void iota_segmentation_contour_free(SWIGTYPE_p_iota_segmentation_contours _this) {
    poseJNI.iota_segmentation_contour_free(SWIGTYPE_p_iota_segmentation_contours.getCPtr(_this));
  }

  public static SWIGTYPE_p_iota_pose_location_deviation_map iota_pose_location_deviation_map_init() {
    long cPtr = poseJNI.iota_pose_location_deviation_map_init();
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_location_deviation_map(cPtr, false);
  }

  public static void iota_pose_location_deviation_map_free(SWIGTYPE_p_iota_pose_location_deviation_map _this) {
    poseJNI.iota_pose_location_deviation_map_free(SWIGTYPE_p_iota_pose_location_deviation_map.getCPtr(_this));
  }

  /**
   * Looks up a deviation by symmetry and name. What happens for a key that was never added is
   * decided natively.
   */
  public static float iota_pose_location_deviation_map_at(SWIGTYPE_p_iota_pose_location_deviation_map _this, iota_pose_symmetry_type symmetry_type, String name) {
    return poseJNI.iota_pose_location_deviation_map_at(SWIGTYPE_p_iota_pose_location_deviation_map.getCPtr(_this), symmetry_type.swigValue(), name);
  }

  /**
   * Adds a deviation under the symmetry and name key, for use by iota_pose_decode_poses.
   */
  public static void iota_pose_location_deviation_map_emplace(SWIGTYPE_p_iota_pose_location_deviation_map _this, iota_pose_symmetry_type symmetry_type, String name, float deviation) {
    poseJNI.iota_pose_location_deviation_map_emplace(SWIGTYPE_p_iota_pose_location_deviation_map.getCPtr(_this), symmetry_type.swigValue(), name, deviation);
  }

  /**
   * Decodes poses from a prediction reference using the encoder parameters, deviation map and
   * decoder parameters. The result is a new scored poses handle or null, and it is freed with
   * iota_pose_scored_poses_free.
   */
  public static SWIGTYPE_p_iota_pose_scored_poses iota_pose_decode_poses(SWIGTYPE_p_iota_pose_predictions_ref predictions, SWIGTYPE_p_iota_pose_encoder_parameters encoder_parameters, SWIGTYPE_p_iota_pose_location_deviation_map location_deviation_map, SWIGTYPE_p_iota_pose_decoder_parameters decoder_parameters) {
    long cPtr = poseJNI.iota_pose_decode_poses(SWIGTYPE_p_iota_pose_predictions_ref.getCPtr(predictions), SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(encoder_parameters), SWIGTYPE_p_iota_pose_location_deviation_map.getCPtr(location_deviation_map), SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(decoder_parameters));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_scored_poses(cPtr, false);
  }

  /**
   * Takes the same raw tensor arguments as iota_pose_predictions_ref_init plus the three parameter
   * handles, so no prediction reference handle passes through Java.
   */
  public static SWIGTYPE_p_iota_pose_scored_poses iota_pose_decode_poses_ex(long height, long width, long num_joint_types, long num_cond_types, long[] shape, long[] strides, long[] pixel_offsets, ByteBuffer heatmaps, ByteBuffer short_offsets, ByteBuffer mid_offsets, SWIGTYPE_p_iota_pose_encoder_parameters encoder_parameters, SWIGTYPE_p_iota_pose_location_deviation_map location_deviation_map, SWIGTYPE_p_iota_pose_decoder_parameters decoder_parameters) {
    long cPtr = poseJNI.iota_pose_decode_poses_ex(height, width, num_joint_types, num_cond_types, shape, strides, pixel_offsets, heatmaps, short_offsets, mid_offsets, SWIGTYPE_p_iota_pose_encoder_parameters.getCPtr(encoder_parameters), SWIGTYPE_p_iota_pose_location_deviation_map.getCPtr(location_deviation_map), SWIGTYPE_p_iota_pose_decoder_parameters.getCPtr(decoder_parameters));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_pose_scored_poses(cPtr, false);
  }

  /**
   * Needs a scored poses handle, from a decode call or built with emplace_back, and
   * selected_person picks among its persons. The result is freed with
   * iota_segmentation_contour_free.
   */
  public static SWIGTYPE_p_iota_segmentation_contours iota_pose_decode_segmentation(long image_height, long image_width, SWIGTYPE_p_iota_segmentation_predictions_ref segmentation_predictions, SWIGTYPE_p_iota_pose_scored_poses poses, int selected_person, SWIGTYPE_p_iota_pose_segmentation_encoder_parameters encoder_parameters, SWIGTYPE_p_iota_pose_segmentation_decoder_parameters decoder_parameters) {
    long cPtr = poseJNI.iota_pose_decode_segmentation(image_height, image_width, SWIGTYPE_p_iota_segmentation_predictions_ref.getCPtr(segmentation_predictions), SWIGTYPE_p_iota_pose_scored_poses.getCPtr(poses), selected_person, SWIGTYPE_p_iota_pose_segmentation_encoder_parameters.getCPtr(encoder_parameters), SWIGTYPE_p_iota_pose_segmentation_decoder_parameters.getCPtr(decoder_parameters));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_segmentation_contours(cPtr, false);
  }

  /**
   * Takes the raw arguments of iota_segmentation_predictions_ref_init inline instead of a
   * prediction handle; the remaining arguments match iota_pose_decode_segmentation.
   */
  public static SWIGTYPE_p_iota_segmentation_contours iota_pose_decode_segmentation_ex(long image_height, long image_width, long num_instances, long height, long width, long[] shape, long[] strides, ByteBuffer segmentation, ByteBuffer offsets, SWIGTYPE_p_iota_pose_scored_poses poses, int selected_person, SWIGTYPE_p_iota_pose_segmentation_encoder_parameters encoder_parameters, SWIGTYPE_p_iota_pose_segmentation_decoder_parameters decoder_parameters) {
    long cPtr = poseJNI.iota_pose_decode_segmentation_ex(image_height, image_width, num_instances, height, width, shape, strides, segmentation, offsets, SWIGTYPE_p_iota_pose_scored_poses.getCPtr(poses), selected_person, SWIGTYPE_p_iota_pose_segmentation_encoder_parameters.getCPtr(encoder_parameters), SWIGTYPE_p_iota_pose_segmentation_decoder_parameters.getCPtr(decoder_parameters));
    return (cPtr == 0) ? null : new SWIGTYPE_p_iota_segmentation_contours(cPtr, false);
  }

}
