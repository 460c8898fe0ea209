/*
 * Declares static native entry points into the pose_jni library and loads that library when the
 * class initializes. Native objects cross the boundary as long handles, and array-shaped data
 * passes as long[] or int[] arrays and ByteBuffers. Loading first tries the JVM library path. If
 * that fails, it copies a library bundled for the current OS and CPU out of the classpath into a
 * temp file and loads that. Because the loader sits in the static initializer, the first call to
 * any method here triggers it, and a load failure surfaces as an Error from that first use.
 */
package com.rennorel.engine.analytics.pose.nativepose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Every member is a static native method, so the class carries no state of its own and all
 * behaviour lives in the loaded library.
 */
public class poseJNI {
  public final static native void joint_type_symmetry_set(long jarg1, int jarg2);
  public final static native long iota_pose_decode_poses(long jarg1, long jarg2, long jarg3, long jarg4);
  /**
   * The tail of this call, three long[] followed by three ByteBuffer, has the same shape as the
   * arguments of iota_pose_predictions_ref_init below, with three extra long values at the end.
   */
  public final static native long iota_pose_decode_poses_ex(long jarg1, long jarg2, long jarg3, long jarg4, long[] jarg5, long[] jarg6, long[] jarg7, ByteBuffer jarg8, ByteBuffer jarg9, ByteBuffer jarg10, long jarg11, long jarg12, long jarg13);
  public final static native long iota_pose_decode_segmentation(long jarg1, long jarg2, long jarg3, long jarg4, int jarg5, long jarg6, long jarg7);
  /**
   * Takes two long[] and two ByteBuffer, the same shape as iota_segmentation_predictions_ref_init
   * takes, rather than the three of each in the pose variant.
   */
  public final static native long iota_pose_decode_segmentation_ex(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, long[] jarg6, long[] jarg7, ByteBuffer jarg8, ByteBuffer jarg9, long jarg10, int jarg11, long jarg12, long jarg13);
  public final static native void iota_segmentation_contour_free(long jarg1);
  public final static native int iota_segmentation_num_contours(long jarg1, int jarg2);
  public final static native int iota_segmentation_contour_size(long jarg1, int jarg2, int jarg3);
  /**
   * Returns void, so the only output is whatever the native side writes into the int[] passed in.
   * The caller supplies that array.
   */
  public final static native void iota_segmentation_copy_contour(long jarg1, int jarg2, int jarg3, int[] jarg4);
  public final static native void iota_pose_cond_type_free(long jarg1);
  public final static native long iota_pose_cond_type_init(long jarg1, long jarg2);
  public final static native long iota_pose_cond_type_first(long jarg1);
  public final static native long iota_pose_cond_type_second(long jarg1);
  public final static native long iota_pose_cond_type_array_init();
  public final static native void iota_pose_cond_type_array_free(long jarg1);
  public final static native long iota_pose_cond_type_array_at(long jarg1, long jarg2);
  public final static native void iota_pose_cond_type_array_push_back(long jarg1, long jarg2);
  /**
   * Each element is given as an int and String pair, twice over, matching the single pair that
   * iota_pose_joint_type_init and the joint type emplace_back take.
   */
  public final static native void iota_pose_cond_type_array_emplace_back(long jarg1, int jarg2, String jarg3, int jarg4, String jarg5);
  public final static native void iota_pose_joint_type_free(long jarg1);
  public final static native long iota_pose_joint_type_init(int jarg1, String jarg2);
  public final static native String iota_pose_joint_type_name(long jarg1);
  public final static native void iota_pose_joint_type_name_set(long jarg1, String jarg2);
  public final static native int iota_pose_joint_type_symmetry(long jarg1);
  public final static native long iota_pose_joint_type_array_init();
  public final static native void iota_pose_joint_type_array_free(long jarg1);
  public final static native long iota_pose_joint_type_array_at(long jarg1, long jarg2);
  public final static native void iota_pose_joint_type_array_push_back(long jarg1, long jarg2);
  public final static native void iota_pose_joint_type_array_emplace_back(long jarg1, int jarg2, String jarg3);
  public final static native long iota_pose_joint_type_array_size(long jarg1);
  public final static native long iota_pose_joint_type_array_find(long jarg1, long jarg2);
  public final static native long iota_pose_encoder_parameters_init();
  public final static native void iota_pose_encoder_parameters_free(long jarg1);
  public final static native long iota_pose_encoder_parameters_joint_types(long jarg1);
  public final static native long iota_pose_encoder_parameters_cond_types(long jarg1);
  public final static native float iota_pose_encoder_parameters_sigma(long jarg1);
  public final static native void iota_pose_encoder_parameters_sigma_set(long jarg1, float jarg2);
  public final static native long iota_pose_encoder_parameters_downsample_factor(long jarg1);
  public final static native void iota_pose_encoder_parameters_downsample_factor_set(long jarg1, long jarg2);
  public final static native float iota_pose_decoder_parameters_instance_score_thresh(long jarg1);
  public final static native void iota_pose_decoder_parameters_instance_score_thresh_set(long jarg1, float jarg2);
  public final static native float iota_pose_decoder_parameters_detection_thresh(long jarg1);
  public final static native void iota_pose_decoder_parameters_detection_thresh_set(long jarg1, float jarg2);
  public final static native float iota_pose_decoder_parameters_distance_thresh(long jarg1);
  public final static native void iota_pose_decoder_parameters_distance_thresh_set(long jarg1, float jarg2);
  public final static native boolean iota_pose_decoder_parameters_fuse_components_based_on_regressed_joints(long jarg1);
  public final static native void iota_pose_decoder_parameters_fuse_components_based_on_regressed_joints_set(long jarg1, boolean jarg2);
  public final static native long iota_pose_decoder_parameters_refine_regression_steps(long jarg1);
  public final static native void iota_pose_decoder_parameters_refine_regression_steps_set(long jarg1, long jarg2);
  public final static native long iota_pose_decoder_parameters_refine_location_peaks_steps(long jarg1);
  public final static native void iota_pose_decoder_parameters_refine_location_peaks_steps_set(long jarg1, long jarg2);
  public final static native boolean iota_pose_decoder_parameters_overlapping_persons_mode(long jarg1);
  public final static native void iota_pose_decoder_parameters_overlapping_persons_mode_set(long jarg1, boolean jarg2);
  public final static native long iota_pose_decoder_parameters_init();
  public final static native void iota_pose_decoder_parameters_free(long jarg1);
  public final static native void iota_pose_location_deviation_map_free(long jarg1);
  /**
   * Lookups are keyed by an int and a String, the same pair that emplace uses to insert a value.
   */
  public final static native float iota_pose_location_deviation_map_at(long jarg1, int jarg2, String jarg3);
  public final static native void iota_pose_location_deviation_map_emplace(long jarg1, int jarg2, String jarg3, float jarg4);
  public final static native long iota_pose_location_deviation_map_init();
  public final static native void iota_pose_scored_joint_free(long jarg1);
  public final static native long iota_pose_scored_joint_init(float jarg1, float jarg2, int jarg3, int jarg4, String jarg5, long jarg6, float jarg7);
  public final static native float iota_pose_scored_joint_x(long jarg1);
  public final static native float iota_pose_scored_joint_y(long jarg1);
  public final static native float iota_pose_scored_joint_z(long jarg1);
  public final static native long iota_pose_scored_joint_index(long jarg1);
  public final static native long iota_pose_scored_joint_type(long jarg1);
  public final static native long iota_pose_scored_joint_label(long jarg1);
  public final static native float iota_pose_scored_joint_score(long jarg1);
  public final static native boolean iota_pose_scored_joint_ambiguous(long jarg1);
  public final static native void iota_pose_scored_poses_free(long jarg1);
  public final static native long iota_pose_scored_poses_init();
  public final static native long iota_pose_scored_poses_size(long jarg1);
  public final static native long iota_pose_scored_poses_at(long jarg1, long jarg2);
  /**
   * After the container handle, the argument list matches iota_pose_scored_joint_init exactly, so
   * one entry is built from the same seven values as a standalone scored joint.
   */
  public final static native void iota_pose_scored_poses_emplace_back(long jarg1, float jarg2, float jarg3, int jarg4, int jarg5, String jarg6, long jarg7, float jarg8);
  public final static native void iota_pose_segmentation_decoder_parameters_distance_thresh_set(long jarg1, float jarg2);
  public final static native long iota_pose_segmentation_decoder_parameters_init();
  public final static native void iota_pose_segmentation_decoder_parameters_free(long jarg1);
  public final static native void iota_pose_segmentation_decoder_parameters_return_type_channel_last_set(long jarg1, boolean jarg2);
  public final static native void iota_pose_segmentation_encoder_parameters_downsample_factor_set(long jarg1, long jarg2);
  public final static native long iota_pose_segmentation_encoder_parameters_init();
  public final static native void iota_pose_segmentation_encoder_parameters_free(long jarg1);
  public final static native long iota_pose_segmentation_encoder_parameters_joint_types(long jarg1);
  public final static native void iota_segmentation_predictions_ref_free(long jarg1);
  /**
   * Unlike the pose predictions ref, this takes two long[] and two ByteBuffer.
   */
  public final static native long iota_segmentation_predictions_ref_init(long jarg1, long jarg2, long jarg3, long[] jarg4, long[] jarg5, ByteBuffer jarg6, ByteBuffer jarg7);
  public final static native long iota_pose_get_number_of_detected_persons(long jarg1);
  public final static native long iota_pose_get_max_label(long jarg1);
  public final static native void iota_pose_predictions_ref_free(long jarg1);
  public final static native long iota_pose_predictions_ref_width(long jarg1);
  public final static native void iota_pose_predictions_ref_width_set(long jarg1, long jarg2);
  public final static native long iota_pose_predictions_ref_height(long jarg1);
  public final static native void iota_pose_predictions_ref_height_set(long jarg1, long jarg2);
  public final static native long iota_pose_predictions_ref_num_joint_types(long jarg1);
  public final static native void iota_pose_predictions_ref_num_joint_types_set(long jarg1, long jarg2);
  public final static native long iota_pose_predictions_ref_num_cond_types(long jarg1);
  public final static native void iota_pose_predictions_ref_num_cond_types_set(long jarg1, long jarg2);
  public final static native long iota_pose_predictions_ref_init(long jarg1, long jarg2, long jarg3, long jarg4, long[] jarg5, long[] jarg6, long[] jarg7, ByteBuffer jarg8, ByteBuffer jarg9, ByteBuffer jarg10);
  /**
   * The stride helpers return void and take a long[] last, so their result can only come back
   * through that caller-supplied array.
   */
  public final static native void iota_pose_make_hwc_strides(long jarg1, long jarg2, long jarg3, long[] jarg4);
  public final static native void iota_pose_make_chw_strides(long jarg1, long jarg2, long jarg3, long[] jarg4);
  public final static native void iota_pose_make_hwc_corder_2d_strides(long jarg1, long jarg2, long jarg3, long[] jarg4);
  public final static native void iota_pose_make_chw_corder_2d_strides(long jarg1, long jarg2, long jarg3, long[] jarg4);

  static {
    // The normal path resolves pose_jni through java.library.path. The extraction below runs only
    // when that throws.
    try {
        System.loadLibrary("pose_jni");
    } catch (UnsatisfiedLinkError e) {
      // Fall back to extracting the bundled library from resources and loading it from a temp file.
      String in_os = System.getProperty("os.name");
      String in_arch = System.getProperty("os.arch");
      // Any architecture string other than exactly "aarch64" maps to x64, so "amd64" and "x86"
      // both pick the x64 folder.
      String arch = Objects.equals(in_arch, "aarch64") ? "arm64" : "x64";

      // Gives the platform file name, for example libpose_jni.so on Linux, libpose_jni.dylib on
      // macOS and pose_jni.dll on Windows.
      String filename = System.mapLibraryName("pose_jni");
      // The leading slash makes getResourceAsStream resolve from the classpath root instead of
      // relative to this package.
      String libraryFileName = "/" + filename;

      // For example, Linux on aarch64 yields "/linux_arm64/libpose_jni.so". An OS matching none of
      // these branches keeps the bare root path "/libpose_jni.so".
      if (in_os.startsWith("Linux")) {
          libraryFileName = "/linux_" + arch + libraryFileName;
      } else if (in_os.startsWith("Mac")) {
          libraryFileName = "/macos_" + arch + libraryFileName;
      } else if (in_os.startsWith("Windows")) {
          libraryFileName = "/mingw_" + arch + libraryFileName;
      }

      File temp;
      try {
          // A null suffix gives a ".tmp" ending, and a null directory uses the default temp
          // directory. The mapped library name serves as the prefix.
          temp = File.createTempFile(filename, null, null);
      } catch (IOException temp_e) {
          System.err.println("Unable to create temporary file for native library pose_jni.\n" + temp_e);
          // Rethrows the original UnsatisfiedLinkError rather than the IOException, so the failure
          // still reads as a link error.
          throw e;
      }

      // try-with-resources closes both streams before System.load runs, so the copied bytes are
      // flushed to disk first. The output file is opened even when the resource turns out to be
      // missing.
      try (InputStream inputStream = poseJNI.class.getResourceAsStream(libraryFileName);
          OutputStream outputStream = new FileOutputStream(temp);) {
          if (inputStream == null) {
              System.err.println("Unable to locate native library pose_jni in resources.");
              // Thrown so that control reaches the catch below, which removes the empty temp file
              // and rethrows the original link error.
              throw new NullPointerException("inputStream == null");
          }
          int readBytes;
          byte[] buffer = new byte[1024];
          // Copies in 1024-byte chunks until read returns -1 at end of stream. Only readBytes
          // bytes of each chunk are written, so a short final read does not add stale data.
          while ((readBytes = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readBytes);
          }
          // Deletion at JVM exit is registered only after a complete copy. The failure path
          // deletes the file immediately instead.
          temp.deleteOnExit();
      } catch (Exception temp_e) {
        // Removes a missing or partially written file before reporting. Any exception from opening
        // or copying ends up here.
        temp.delete();
        System.err.println("Unable to extract native library pose_jni from resources.\n" + temp_e);
        throw e;
      }
      // System.load needs an absolute path, unlike loadLibrary. If this load throws, the Error
      // propagates out of the static initializer, and the temp file is still removed at exit.
      System.load(temp.getAbsolutePath());
    }
  }
}
