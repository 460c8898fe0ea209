/*
 * Exposes native palm, face and person detection to Java as static methods that each forward to
 * one mediapipecoreJNI native call, turning wrapper objects into raw addresses with getCPtr on the
 * way in and wrapping returned addresses on the way out. For each of the three kinds there are
 * field setters and getters on one detection record, a record constructor and destructor,
 * read-only accessors on an untyped handle, a detection list with new, delete, size and at, and a
 * detector with new, process and delete. A caller creates a detector and a detection list, passes
 * both to process together with image bytes, colour-format bytes, width and height, reads the
 * returned status, then walks the list with size and at. No state is kept in this class; every
 * handle lives in native memory and is only referenced by the wrappers.
 */
package com.rennorel.engine.analytics.pose.nativemediapipecore;

import java.nio.ByteBuffer;

/**
 * All members are static and hold no fields, so each call is independent and the caller alone
 * keeps the handles that tie calls together.
 */
public class mediapipecore {

  /**
   * Writes one float field of a palm record by passing its native address and the value straight
   * to the native setter; no range check happens here, so any float, including NaN, reaches native
   * code unchanged.
   */
  public static void mp_core_palm_score_set(SWIGTYPE_p_mp_core_palm self, float score) {
	  mediapipecoreJNI.mp_core_palm_score_set(SWIGTYPE_p_mp_core_palm.getCPtr(self), score);
  }

  /**
   * Reads the score field back from the same palm record, so a value stored with the setter above
   * is what this returns for that record.
   */
  public static float mp_core_palm_score_get(SWIGTYPE_p_mp_core_palm self) {
    return mediapipecoreJNI.mp_core_palm_score_get(SWIGTYPE_p_mp_core_palm.getCPtr(self));
  }

  public static void mp_core_palm_rotation_set(SWIGTYPE_p_mp_core_palm self, float rotation) {
	  mediapipecoreJNI.mp_core_palm_rotation_set(SWIGTYPE_p_mp_core_palm.getCPtr(self), rotation);
  }

  public static float mp_core_palm_rotation_get(SWIGTYPE_p_mp_core_palm self) {
    return mediapipecoreJNI.mp_core_palm_rotation_get(SWIGTYPE_p_mp_core_palm.getCPtr(self));
  }

  public static void mp_core_palm_x_center_set(SWIGTYPE_p_mp_core_palm self, float x_center) {
	  mediapipecoreJNI.mp_core_palm_x_center_set(SWIGTYPE_p_mp_core_palm.getCPtr(self), x_center);
  }

  public static float mp_core_palm_x_center_get(SWIGTYPE_p_mp_core_palm self) {
    return mediapipecoreJNI.mp_core_palm_x_center_get(SWIGTYPE_p_mp_core_palm.getCPtr(self));
  }

  public static void mp_core_palm_y_center_set(SWIGTYPE_p_mp_core_palm self, float y_center) {
	  mediapipecoreJNI.mp_core_palm_y_center_set(SWIGTYPE_p_mp_core_palm.getCPtr(self), y_center);
  }

  public static float mp_core_palm_y_center_get(SWIGTYPE_p_mp_core_palm self) {
    return mediapipecoreJNI.mp_core_palm_y_center_get(SWIGTYPE_p_mp_core_palm.getCPtr(self));
  }

  public static void mp_core_palm_width_set(SWIGTYPE_p_mp_core_palm self, float width) {
	  mediapipecoreJNI.mp_core_palm_width_set(SWIGTYPE_p_mp_core_palm.getCPtr(self), width);
  }

  public static float mp_core_palm_width_get(SWIGTYPE_p_mp_core_palm self) {
    return mediapipecoreJNI.mp_core_palm_width_get(SWIGTYPE_p_mp_core_palm.getCPtr(self));
  }

  public static void mp_core_palm_height_set(SWIGTYPE_p_mp_core_palm self, float height) {
	  mediapipecoreJNI.mp_core_palm_height_set(SWIGTYPE_p_mp_core_palm.getCPtr(self), height);
  }

  public static float mp_core_palm_height_get(SWIGTYPE_p_mp_core_palm self) {
    return mediapipecoreJNI.mp_core_palm_height_get(SWIGTYPE_p_mp_core_palm.getCPtr(self));
  }

  /**
   * Allocates a palm record natively and wraps its address, returning null when the native call
   * yields address 0. The second constructor argument is true here, while the list, list entry and
   * detector wrappers in this class all pass false.
   */
  public static SWIGTYPE_p_mp_core_palm new_mp_core_palm() {
    long cPtr = mediapipecoreJNI.new_mp_core_palm();
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_palm(cPtr, true);
  }

  /**
   * Releases the record behind the handle; call it once per record made with new_mp_core_palm and
   * do not use the handle after that.
   */
  public static void delete_mp_core_palm(SWIGTYPE_p_mp_core_palm self) {
	  mediapipecoreJNI.delete_mp_core_palm(SWIGTYPE_p_mp_core_palm.getCPtr(self));
  }

  /**
   * These six accessors take an untyped handle rather than the typed palm wrapper that the
   * setters, getters and mp_core_palm_detections_at use, so the address has to arrive as a
   * SWIGTYPE_p_void.
   */
  public static float mp_core_palm_score(SWIGTYPE_p_void palm) {
    return mediapipecoreJNI.mp_core_palm_score(SWIGTYPE_p_void.getCPtr(palm));
  }

  public static float mp_core_palm_rotation(SWIGTYPE_p_void palm) {
    return mediapipecoreJNI.mp_core_palm_rotation(SWIGTYPE_p_void.getCPtr(palm));
  }

  public static float mp_core_palm_x_center(SWIGTYPE_p_void palm) {
    return mediapipecoreJNI.mp_core_palm_x_center(SWIGTYPE_p_void.getCPtr(palm));
  }

  public static float mp_core_palm_y_center(SWIGTYPE_p_void palm) {
    return mediapipecoreJNI.mp_core_palm_y_center(SWIGTYPE_p_void.getCPtr(palm));
  }

  public static float mp_core_palm_width(SWIGTYPE_p_void palm) {
    return mediapipecoreJNI.mp_core_palm_width(SWIGTYPE_p_void.getCPtr(palm));
  }

  public static float mp_core_palm_height(SWIGTYPE_p_void palm) {
    return mediapipecoreJNI.mp_core_palm_height(SWIGTYPE_p_void.getCPtr(palm));
  }

  /**
   * Creates an empty palm detection list and wraps its address, returning null for a native
   * address of 0; this list is what mp_core_palm_detector_process receives as its second argument.
   */
  public static SWIGTYPE_p_mp_core_palm_detections mp_core_palm_detections_new() {
    long cPtr = mediapipecoreJNI.mp_core_palm_detections_new();
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_palm_detections(cPtr, false);
  }

  /**
   * Frees the list made by mp_core_palm_detections_new; wrappers obtained from
   * mp_core_palm_detections_at for this list refer into it and should not be read afterwards.
   */
  public static void mp_core_palm_detections_delete(SWIGTYPE_p_mp_core_palm_detections self) {
	  mediapipecoreJNI.mp_core_palm_detections_delete(SWIGTYPE_p_mp_core_palm_detections.getCPtr(self));
  }

  /**
   * Returns the entry count as a Java long, which is also the type mp_core_palm_detections_at
   * takes for its index, so the two can be used together without casts.
   */
  public static long mp_core_palm_detections_size(SWIGTYPE_p_mp_core_palm_detections detections) {
    return mediapipecoreJNI.mp_core_palm_detections_size(SWIGTYPE_p_mp_core_palm_detections.getCPtr(detections));
  }

  /**
   * Wraps the address the native call returns for the given index; a result of 0 becomes null, so
   * callers must handle null for each entry they fetch.
   */
  public static SWIGTYPE_p_mp_core_palm mp_core_palm_detections_at(SWIGTYPE_p_mp_core_palm_detections detections, long index) {
    long cPtr = mediapipecoreJNI.mp_core_palm_detections_at(SWIGTYPE_p_mp_core_palm_detections.getCPtr(detections), index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_palm(cPtr, false);
  }

  /**
   * Builds a palm detector from a score threshold and an IoU threshold and returns it as an
   * untyped handle, or null when the native address is 0; the same handle is later passed to
   * process and delete.
   */
  public static SWIGTYPE_p_void mp_core_palm_detector_new(float score_threshold, float iou_threshold) {
    long cPtr = mediapipecoreJNI.mp_core_palm_detector_new(score_threshold, iou_threshold);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Sends the detector address, the list address, both byte buffers and the image size to native
   * code in one call, then maps the returned int to an mp_core_status constant through swigToEnum;
   * check that status before reading the list.
   */
  public static mp_core_status mp_core_palm_detector_process(SWIGTYPE_p_void detector, SWIGTYPE_p_mp_core_palm_detections detections, ByteBuffer p_input, ByteBuffer color_format, int width, int height) {
    return mp_core_status.swigToEnum(mediapipecoreJNI.mp_core_palm_detector_process(SWIGTYPE_p_void.getCPtr(detector), SWIGTYPE_p_mp_core_palm_detections.getCPtr(detections), p_input, color_format, width, height));
  }

  /**
   * Frees the palm detector; the handle is untyped, so only a handle from
   * mp_core_palm_detector_new should be passed here.
   */
  public static void mp_core_palm_detector_delete(SWIGTYPE_p_void detector) {
	  mediapipecoreJNI.mp_core_palm_detector_delete(SWIGTYPE_p_void.getCPtr(detector));
  }

  /**
   * Face records follow the same pattern as palm records: each setter forwards the record address
   * and value, each getter returns the stored float.
   */
  public static void mp_core_face_score_set(SWIGTYPE_p_mp_core_face self, float score) {
	  mediapipecoreJNI.mp_core_face_score_set(SWIGTYPE_p_mp_core_face.getCPtr(self), score);
  }

  public static float mp_core_face_score_get(SWIGTYPE_p_mp_core_face self) {
    return mediapipecoreJNI.mp_core_face_score_get(SWIGTYPE_p_mp_core_face.getCPtr(self));
  }

  public static void mp_core_face_rotation_set(SWIGTYPE_p_mp_core_face self, float rotation) {
	  mediapipecoreJNI.mp_core_face_rotation_set(SWIGTYPE_p_mp_core_face.getCPtr(self), rotation);
  }

  public static float mp_core_face_rotation_get(SWIGTYPE_p_mp_core_face self) {
    return mediapipecoreJNI.mp_core_face_rotation_get(SWIGTYPE_p_mp_core_face.getCPtr(self));
  }

  public static void mp_core_face_x_center_set(SWIGTYPE_p_mp_core_face self, float x_center) {
	  mediapipecoreJNI.mp_core_face_x_center_set(SWIGTYPE_p_mp_core_face.getCPtr(self), x_center);
  }

  public static float mp_core_face_x_center_get(SWIGTYPE_p_mp_core_face self) {
    return mediapipecoreJNI.mp_core_face_x_center_get(SWIGTYPE_p_mp_core_face.getCPtr(self));
  }

  public static void mp_core_face_y_center_set(SWIGTYPE_p_mp_core_face self, float y_center) {
	  mediapipecoreJNI.mp_core_face_y_center_set(SWIGTYPE_p_mp_core_face.getCPtr(self), y_center);
  }

  public static float mp_core_face_y_center_get(SWIGTYPE_p_mp_core_face self) {
    return mediapipecoreJNI.mp_core_face_y_center_get(SWIGTYPE_p_mp_core_face.getCPtr(self));
  }

  public static void mp_core_face_width_set(SWIGTYPE_p_mp_core_face self, float width) {
	  mediapipecoreJNI.mp_core_face_width_set(SWIGTYPE_p_mp_core_face.getCPtr(self), width);
  }

  public static float mp_core_face_width_get(SWIGTYPE_p_mp_core_face self) {
    return mediapipecoreJNI.mp_core_face_width_get(SWIGTYPE_p_mp_core_face.getCPtr(self));
  }

  public static void mp_core_face_height_set(SWIGTYPE_p_mp_core_face self, float height) {
	  mediapipecoreJNI.mp_core_face_height_set(SWIGTYPE_p_mp_core_face.getCPtr(self), height);
  }

  public static float mp_core_face_height_get(SWIGTYPE_p_mp_core_face self) {
    return mediapipecoreJNI.mp_core_face_height_get(SWIGTYPE_p_mp_core_face.getCPtr(self));
  }

  /**
   * Allocates a face record and wraps it with true as the second constructor argument, or returns
   * null when the address is 0.
   */
  public static SWIGTYPE_p_mp_core_face new_mp_core_face() {
    long cPtr = mediapipecoreJNI.new_mp_core_face();
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_face(cPtr, true);
  }

  public static void delete_mp_core_face(SWIGTYPE_p_mp_core_face self) {
	  mediapipecoreJNI.delete_mp_core_face(SWIGTYPE_p_mp_core_face.getCPtr(self));
  }

  /**
   * Reads face values through an untyped handle, the same split as the palm accessors that take
   * SWIGTYPE_p_void.
   */
  public static float mp_core_face_score(SWIGTYPE_p_void face) {
    return mediapipecoreJNI.mp_core_face_score(SWIGTYPE_p_void.getCPtr(face));
  }

  public static float mp_core_face_rotation(SWIGTYPE_p_void face) {
    return mediapipecoreJNI.mp_core_face_rotation(SWIGTYPE_p_void.getCPtr(face));
  }

  public static float mp_core_face_x_center(SWIGTYPE_p_void face) {
    return mediapipecoreJNI.mp_core_face_x_center(SWIGTYPE_p_void.getCPtr(face));
  }

  public static float mp_core_face_y_center(SWIGTYPE_p_void face) {
    return mediapipecoreJNI.mp_core_face_y_center(SWIGTYPE_p_void.getCPtr(face));
  }

  public static float mp_core_face_width(SWIGTYPE_p_void face) {
    return mediapipecoreJNI.mp_core_face_width(SWIGTYPE_p_void.getCPtr(face));
  }

  public static float mp_core_face_height(SWIGTYPE_p_void face) {
    return mediapipecoreJNI.mp_core_face_height(SWIGTYPE_p_void.getCPtr(face));
  }

  /**
   * Creates the face detection list passed to either face process method; a native address of 0
   * comes back as null.
   */
  public static SWIGTYPE_p_mp_core_face_detections mp_core_face_detections_new() {
    long cPtr = mediapipecoreJNI.mp_core_face_detections_new();
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_face_detections(cPtr, false);
  }

  public static void mp_core_face_detections_delete(SWIGTYPE_p_mp_core_face_detections self) {
	  mediapipecoreJNI.mp_core_face_detections_delete(SWIGTYPE_p_mp_core_face_detections.getCPtr(self));
  }

  /**
   * Entry count of a face list, returned as a long to match the index type of
   * mp_core_face_detections_at.
   */
  public static long mp_core_face_detections_size(SWIGTYPE_p_mp_core_face_detections detections) {
    return mediapipecoreJNI.mp_core_face_detections_size(SWIGTYPE_p_mp_core_face_detections.getCPtr(detections));
  }

  /**
   * Returns a typed face wrapper for the entry at index, or null if the native call returns
   * address 0.
   */
  public static SWIGTYPE_p_mp_core_face mp_core_face_detections_at(SWIGTYPE_p_mp_core_face_detections detections, long index) {
    long cPtr = mediapipecoreJNI.mp_core_face_detections_at(SWIGTYPE_p_mp_core_face_detections.getCPtr(detections), index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_face(cPtr, false);
  }

  /**
   * Creates the full-range face detector; it takes no thresholds, unlike the palm detector and the
   * three-argument person detector.
   */
  public static SWIGTYPE_p_void mp_core_face_full_range_detector_new() {
    long cPtr = mediapipecoreJNI.mp_core_face_full_range_detector_new();
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Runs the full-range detector; the detector argument must come from
   * mp_core_face_full_range_detector_new, since the untyped handle lets a short-range handle
   * through at compile time as well.
   */
  public static mp_core_status mp_core_face_full_range_detector_process(SWIGTYPE_p_void detector, SWIGTYPE_p_mp_core_face_detections detections, ByteBuffer img_data, ByteBuffer color_format, int width, int height) {
    return mp_core_status.swigToEnum(mediapipecoreJNI.mp_core_face_full_range_detector_process(SWIGTYPE_p_void.getCPtr(detector), SWIGTYPE_p_mp_core_face_detections.getCPtr(detections), img_data, color_format, width, height));
  }

  /**
   * Frees a full-range face detector handle; pair it only with the full-range new method.
   */
  public static void mp_core_face_full_range_detector_delete(SWIGTYPE_p_void detector) {
	  mediapipecoreJNI.mp_core_face_full_range_detector_delete(SWIGTYPE_p_void.getCPtr(detector));
  }

  /**
   * Creates the short-range face detector as a separate untyped handle with its own process and
   * delete methods.
   */
  public static SWIGTYPE_p_void mp_core_face_short_range_detector_new() {
    long cPtr = mediapipecoreJNI.mp_core_face_short_range_detector_new();
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Same argument layout and status mapping as the full-range process, with the detector taken
   * from mp_core_face_short_range_detector_new.
   */
  public static mp_core_status mp_core_face_short_range_detector_process(SWIGTYPE_p_void detector, SWIGTYPE_p_mp_core_face_detections detections, ByteBuffer img_data, ByteBuffer color_format, int width, int height) {
    return mp_core_status.swigToEnum(mediapipecoreJNI.mp_core_face_short_range_detector_process(SWIGTYPE_p_void.getCPtr(detector), SWIGTYPE_p_mp_core_face_detections.getCPtr(detections), img_data, color_format, width, height));
  }

  /**
   * Frees a short-range face detector; a full-range handle must not be passed here.
   */
  public static void mp_core_face_short_range_detector_delete(SWIGTYPE_p_void detector) {
	  mediapipecoreJNI.mp_core_face_short_range_detector_delete(SWIGTYPE_p_void.getCPtr(detector));
  }

  /**
   * Person records mirror palm and face records, with setters and getters on score, rotation,
   * centre and size fields.
   */
  public static void mp_core_person_score_set(SWIGTYPE_p_mp_core_person self, float score) {
	  mediapipecoreJNI.mp_core_person_score_set(SWIGTYPE_p_mp_core_person.getCPtr(self), score);
  }

  public static float mp_core_person_score_get(SWIGTYPE_p_mp_core_person self) {
    return mediapipecoreJNI.mp_core_person_score_get(SWIGTYPE_p_mp_core_person.getCPtr(self));
  }

  public static void mp_core_person_rotation_set(SWIGTYPE_p_mp_core_person self, float rotation) {
	  mediapipecoreJNI.mp_core_person_rotation_set(SWIGTYPE_p_mp_core_person.getCPtr(self), rotation);
  }

  public static float mp_core_person_rotation_get(SWIGTYPE_p_mp_core_person self) {
    return mediapipecoreJNI.mp_core_person_rotation_get(SWIGTYPE_p_mp_core_person.getCPtr(self));
  }

  public static void mp_core_person_x_center_set(SWIGTYPE_p_mp_core_person self, float x_center) {
	  mediapipecoreJNI.mp_core_person_x_center_set(SWIGTYPE_p_mp_core_person.getCPtr(self), x_center);
  }

  public static float mp_core_person_x_center_get(SWIGTYPE_p_mp_core_person self) {
    return mediapipecoreJNI.mp_core_person_x_center_get(SWIGTYPE_p_mp_core_person.getCPtr(self));
  }

  public static void mp_core_person_y_center_set(SWIGTYPE_p_mp_core_person self, float y_center) {
	  mediapipecoreJNI.mp_core_person_y_center_set(SWIGTYPE_p_mp_core_person.getCPtr(self), y_center);
  }

  public static float mp_core_person_y_center_get(SWIGTYPE_p_mp_core_person self) {
    return mediapipecoreJNI.mp_core_person_y_center_get(SWIGTYPE_p_mp_core_person.getCPtr(self));
  }

  public static void mp_core_person_width_set(SWIGTYPE_p_mp_core_person self, float width) {
	  mediapipecoreJNI.mp_core_person_width_set(SWIGTYPE_p_mp_core_person.getCPtr(self), width);
  }

  public static float mp_core_person_width_get(SWIGTYPE_p_mp_core_person self) {
    return mediapipecoreJNI.mp_core_person_width_get(SWIGTYPE_p_mp_core_person.getCPtr(self));
  }

  public static void mp_core_person_height_set(SWIGTYPE_p_mp_core_person self, float height) {
	  mediapipecoreJNI.mp_core_person_height_set(SWIGTYPE_p_mp_core_person.getCPtr(self), height);
  }

  public static float mp_core_person_height_get(SWIGTYPE_p_mp_core_person self) {
    return mediapipecoreJNI.mp_core_person_height_get(SWIGTYPE_p_mp_core_person.getCPtr(self));
  }

  /**
   * Allocates a person record, passing true as the second constructor argument, or returns null
   * for address 0.
   */
  public static SWIGTYPE_p_mp_core_person new_mp_core_person() {
    long cPtr = mediapipecoreJNI.new_mp_core_person();
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_person(cPtr, true);
  }

  public static void delete_mp_core_person(SWIGTYPE_p_mp_core_person self) {
	  mediapipecoreJNI.delete_mp_core_person(SWIGTYPE_p_mp_core_person.getCPtr(self));
  }

  /**
   * Untyped-handle accessors for person values, matching the palm and face sets.
   */
  public static float mp_core_person_score(SWIGTYPE_p_void person) {
    return mediapipecoreJNI.mp_core_person_score(SWIGTYPE_p_void.getCPtr(person));
  }

  public static float mp_core_person_rotation(SWIGTYPE_p_void person) {
    return mediapipecoreJNI.mp_core_person_rotation(SWIGTYPE_p_void.getCPtr(person));
  }

  public static float mp_core_person_x_center(SWIGTYPE_p_void person) {
    return mediapipecoreJNI.mp_core_person_x_center(SWIGTYPE_p_void.getCPtr(person));
  }

  public static float mp_core_person_y_center(SWIGTYPE_p_void person) {
    return mediapipecoreJNI.mp_core_person_y_center(SWIGTYPE_p_void.getCPtr(person));
  }

  public static float mp_core_person_width(SWIGTYPE_p_void person) {
    return mediapipecoreJNI.mp_core_person_width(SWIGTYPE_p_void.getCPtr(person));
  }

  public static float mp_core_person_height(SWIGTYPE_p_void person) {
    return mediapipecoreJNI.mp_core_person_height(SWIGTYPE_p_void.getCPtr(person));
  }

  /**
   * Creates the person detection list used by mp_core_person_detector_process, or returns null
   * when the native address is 0.
   */
  public static SWIGTYPE_p_mp_core_person_detections mp_core_person_detections_new() {
    long cPtr = mediapipecoreJNI.mp_core_person_detections_new();
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_person_detections(cPtr, false);
  }

  public static void mp_core_person_detections_delete(SWIGTYPE_p_mp_core_person_detections self) {
	  mediapipecoreJNI.mp_core_person_detections_delete(SWIGTYPE_p_mp_core_person_detections.getCPtr(self));
  }

  public static long mp_core_person_detections_size(SWIGTYPE_p_mp_core_person_detections detections) {
    return mediapipecoreJNI.mp_core_person_detections_size(SWIGTYPE_p_mp_core_person_detections.getCPtr(detections));
  }

  /**
   * Looks up one person entry by index and wraps it, returning null when the native result is 0.
   */
  public static SWIGTYPE_p_mp_core_person mp_core_person_detections_at(SWIGTYPE_p_mp_core_person_detections detections, long index) {
    long cPtr = mediapipecoreJNI.mp_core_person_detections_at(SWIGTYPE_p_mp_core_person_detections.getCPtr(detections), index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_mp_core_person(cPtr, false);
  }

  /**
   * Creates a person detector without arguments; whatever thresholds it uses are chosen on the
   * native side.
   */
  public static SWIGTYPE_p_void mp_core_person_detector_new_default() {
    long cPtr = mediapipecoreJNI.mp_core_person_detector_new_default();
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Creates a person detector from a score threshold, an IoU threshold and a minimum suppression
   * threshold, all passed through unchanged.
   */
  public static SWIGTYPE_p_void mp_core_person_detector_new(float scoreThreshold, float iou_threshold, float min_suppression_threshold) {
    long cPtr = mediapipecoreJNI.mp_core_person_detector_new(scoreThreshold, iou_threshold, min_suppression_threshold);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Works for handles from either person constructor and returns the native code mapped to
   * mp_core_status.
   */
  public static mp_core_status mp_core_person_detector_process(SWIGTYPE_p_void detector, SWIGTYPE_p_mp_core_person_detections detections, ByteBuffer img_data, ByteBuffer color_format, int width, int height) {
    return mp_core_status.swigToEnum(mediapipecoreJNI.mp_core_person_detector_process(SWIGTYPE_p_void.getCPtr(detector), SWIGTYPE_p_mp_core_person_detections.getCPtr(detections), img_data, color_format, width, height));
  }

  /**
   * Frees a person detector made by either constructor; the handle should not be used after this
   * call.
   */
  public static void mp_core_person_detector_delete(SWIGTYPE_p_void detector) {
	  mediapipecoreJNI.mp_core_person_detector_delete(SWIGTYPE_p_void.getCPtr(detector));
  }

}
