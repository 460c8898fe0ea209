/*
 * Wraps a raw native function-pointer address as an opaque Java handle that can be passed between
 * native calls but cannot be invoked from Java.
 */
package com.rennorel.engine.nativelibyuv;

public class SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void() {
    swigCPtr = 0;
  }

  /**
   * A null handle yields address 0, so native code receives a null pointer.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
