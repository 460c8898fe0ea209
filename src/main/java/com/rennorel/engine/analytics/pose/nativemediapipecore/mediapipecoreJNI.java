/*
 * Declares the native entry points of the mediapipecore_jni library and loads that library when
 * the class is first initialized. Native objects cross the boundary as raw addresses held in a
 * long: calls such as new_mp_core_person return one, and the matching delete, accessor, size, at
 * and process calls take it back as their first argument. The constants in mp_core_status call the
 * status getters declared here, so touching them also triggers the load. Loading tries the system
 * library path first, then falls back to extracting a per-platform copy from the classpath into a
 * temp file.
 */
package com.rennorel.engine.analytics.pose.nativemediapipecore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public class mediapipecoreJNI {

  /**
   * Person value: new_ returns an address that delete_ must later free, and each _get/_set pair
   * reads or writes one float field through that address. The plain-named readers below take the
   * same address and return a float.
   */
  public final static native long new_mp_core_person();
  public final static native void delete_mp_core_person(long jarg1);
  public final static native float mp_core_person_score_get(long jarg1);
  public final static native void mp_core_person_score_set(long jarg1, float jarg2);
  public final static native float mp_core_person_x_center_get(long jarg1);
  public final static native void mp_core_person_x_center_set(long jarg1, float jarg2);
  public final static native float mp_core_person_y_center_get(long jarg1);
  public final static native void mp_core_person_y_center_set(long jarg1, float jarg2);
  public final static native float mp_core_person_width_get(long jarg1);
  public final static native void mp_core_person_width_set(long jarg1, float jarg2);
  public final static native float mp_core_person_height_get(long jarg1);
  public final static native void mp_core_person_height_set(long jarg1, float jarg2);
  public final static native float mp_core_person_rotation_get(long jarg1);
  public final static native void mp_core_person_rotation_set(long jarg1, float jarg2);
  public final static native float mp_core_person_score(long jarg1);
  public final static native float mp_core_person_x_center(long jarg1);
  public final static native float mp_core_person_y_center(long jarg1);
  public final static native float mp_core_person_width(long jarg1);
  public final static native float mp_core_person_height(long jarg1);
  public final static native float mp_core_person_rotation(long jarg1);
  /**
   * Person detections: _new and _delete bracket the collection's lifetime, size returns the
   * element count, and at takes an index as a long and returns the address of one element.
   */
  public final static native long mp_core_person_detections_new();
  public final static native void mp_core_person_detections_delete(long jarg1);
  public final static native long mp_core_person_detections_size(long jarg1);
  public final static native long mp_core_person_detections_at(long jarg1, long jarg2);
  /**
   * Read the integer codes of the native status values, which mp_core_status turns into its
   * constants.
   */
  public final static native int MP_CORE_STATUS_OK_get();
  public final static native int MP_CORE_STATUS_BAD_ALLOC_ERROR_get();
  public final static native int MP_CORE_STATUS_LOGIC_ERROR_get();
  public final static native int MP_CORE_STATUS_UNKNOWN_get();
  /**
   * Person detector: either a default instance or one built from three floats. process takes the
   * detector address, a detections address and two buffers plus two ints, and returns an int
   * status code that mp_core_status.swigToEnum can map.
   */
  public final static native long mp_core_person_detector_new_default();
  public final static native long mp_core_person_detector_new(float jarg1, float jarg2, float jarg3);
  public final static native void mp_core_person_detector_delete(long jarg1);
  public final static native int mp_core_person_detector_process(long jarg1, long jarg2, ByteBuffer jarg3, ByteBuffer jarg4, int jarg5, int jarg6);
  /**
   * Palm calls mirror the person set, except the detector is built only from two floats and has no
   * default form.
   */
  public final static native long new_mp_core_palm();
  public final static native void delete_mp_core_palm(long jarg1);
  public final static native float mp_core_palm_score_get(long jarg1);
  public final static native void mp_core_palm_score_set(long jarg1, float jarg2);
  public final static native float mp_core_palm_x_center_get(long jarg1);
  public final static native void mp_core_palm_x_center_set(long jarg1, float jarg2);
  public final static native float mp_core_palm_y_center_get(long jarg1);
  public final static native void mp_core_palm_y_center_set(long jarg1, float jarg2);
  public final static native float mp_core_palm_width_get(long jarg1);
  public final static native void mp_core_palm_width_set(long jarg1, float jarg2);
  public final static native float mp_core_palm_height_get(long jarg1);
  public final static native void mp_core_palm_height_set(long jarg1, float jarg2);
  public final static native float mp_core_palm_rotation_get(long jarg1);
  public final static native void mp_core_palm_rotation_set(long jarg1, float jarg2);
  public final static native float mp_core_palm_score(long jarg1);
  public final static native float mp_core_palm_x_center(long jarg1);
  public final static native float mp_core_palm_y_center(long jarg1);
  public final static native float mp_core_palm_width(long jarg1);
  public final static native float mp_core_palm_height(long jarg1);
  public final static native float mp_core_palm_rotation(long jarg1);
  public final static native long mp_core_palm_detections_new();
  public final static native void mp_core_palm_detections_delete(long jarg1);
  public final static native long mp_core_palm_detections_size(long jarg1);
  public final static native long mp_core_palm_detections_at(long jarg1, long jarg2);
  public final static native long mp_core_palm_detector_new(float jarg1, float jarg2);
  public final static native void mp_core_palm_detector_delete(long jarg1);
  public final static native int mp_core_palm_detector_process(long jarg1, long jarg2, ByteBuffer jarg3, ByteBuffer jarg4, int jarg5, int jarg6);
  /**
   * Face calls mirror the person set, with two detector variants, short range and full range, each
   * taking no parameters and having its own new, delete and process.
   */
  public final static native long new_mp_core_face();
  public final static native void delete_mp_core_face(long jarg1);
  public final static native float mp_core_face_score_get(long jarg1);
  public final static native void mp_core_face_score_set(long jarg1, float jarg2);
  public final static native float mp_core_face_x_center_get(long jarg1);
  public final static native void mp_core_face_x_center_set(long jarg1, float jarg2);
  public final static native float mp_core_face_y_center_get(long jarg1);
  public final static native void mp_core_face_y_center_set(long jarg1, float jarg2);
  public final static native float mp_core_face_width_get(long jarg1);
  public final static native void mp_core_face_width_set(long jarg1, float jarg2);
  public final static native float mp_core_face_height_get(long jarg1);
  public final static native void mp_core_face_height_set(long jarg1, float jarg2);
  public final static native float mp_core_face_rotation_get(long jarg1);
  public final static native void mp_core_face_rotation_set(long jarg1, float jarg2);
  public final static native float mp_core_face_score(long jarg1);
  public final static native float mp_core_face_x_center(long jarg1);
  public final static native float mp_core_face_y_center(long jarg1);
  public final static native float mp_core_face_width(long jarg1);
  public final static native float mp_core_face_height(long jarg1);
  public final static native float mp_core_face_rotation(long jarg1);
  public final static native long mp_core_face_detections_new();
  public final static native void mp_core_face_detections_delete(long jarg1);
  public final static native long mp_core_face_detections_size(long jarg1);
  public final static native long mp_core_face_detections_at(long jarg1, long jarg2);
  public final static native long mp_core_face_short_range_detector_new();
  public final static native void mp_core_face_short_range_detector_delete(long jarg1);
  public final static native int mp_core_face_short_range_detector_process(long jarg1, long jarg2, ByteBuffer jarg3, ByteBuffer jarg4, int jarg5, int jarg6);
  public final static native long mp_core_face_full_range_detector_new();
  public final static native void mp_core_face_full_range_detector_delete(long jarg1);
  public final static native int mp_core_face_full_range_detector_process(long jarg1, long jarg2, ByteBuffer jarg3, ByteBuffer jarg4, int jarg5, int jarg6);

  static {
    try {
        // Succeeds only if the library is already on java.library.path; the fallback below runs
        // only on UnsatisfiedLinkError.
        System.loadLibrary("mediapipecore_jni");
    } catch (UnsatisfiedLinkError e) {
      // Any os.arch other than exactly "aarch64" selects the x64 folder.
      String arch = "x64";
      if (Objects.equals(System.getProperty("os.arch"), "aarch64")) {
        arch = "arm64";
      }
      // mapLibraryName gives, for example, libmediapipecore_jni.so on Linux, so on Linux aarch64
      // the resource path becomes /linux_arm64/libmediapipecore_jni.so. On an OS matching none of
      // the three prefixes the path stays at the classpath root.
      String libName = System.mapLibraryName("mediapipecore_jni");
      String path = "/" + libName;
	  String osName = System.getProperty("os.name");
	  if (osName.startsWith("Linux")) {
      path = "/linux_" + arch + path;
	  }
	  else if (osName.startsWith("Mac")) {
      path = "/macos_" + arch + path;
	  }
	  else if (osName.startsWith("Windows")) {
      path = "/mingw_" + arch + path;
	  }
      File temp = null;
      try {
          // A null suffix makes the temp file end in .tmp. If it cannot be created, the original
          // UnsatisfiedLinkError is rethrown rather than the IOException.
          temp = File.createTempFile(libName, null);
      } catch (IOException ioe) {
          System.err.println("Unable to create temporary file for native library " + "mediapipecore_jni" + ".\n" + ioe);
          throw e;
      }

      try (InputStream inputStream = mediapipecoreJNI.class.getResourceAsStream(path);
           OutputStream outputStream = new FileOutputStream(temp)) {
          // The NullPointerException thrown here is caught by the catch below, so callers still
          // see only the original link error.
          if (inputStream == null) {
              System.err.println("Unable to locate native library " + "mediapipecore_jni" + " in resources.");
              throw new NullPointerException("inputStream == null");
          } else {
              byte[] buffer = new byte[1024];
              int read;
              // Copies the resource into the temp file in 1024-byte chunks until read returns -1.
              while ((read = inputStream.read(buffer)) != -1) {
                  outputStream.write(buffer, 0, read);
              }
          }
          // Deletion at JVM exit is registered only after a complete copy; failed copies are
          // removed right away in the catch.
          temp.deleteOnExit();
      } catch (Exception t) {
          // Removes the partial file, logs the cause and rethrows the first UnsatisfiedLinkError,
          // hiding the extraction exception type from callers.
          temp.delete();
          System.err.println("Unable to extract native library " + "mediapipecore_jni" + " from resources.\n" + t);
          throw e;
      }

      // Runs after the try-with-resources block has closed the output stream, so the file is fully
      // written; System.load needs the absolute path.
      System.load(temp.getAbsolutePath());
    }
  }
}
