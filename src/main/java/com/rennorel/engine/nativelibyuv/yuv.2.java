package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/*
 * Static wrappers that forward plane-conversion calls, with their buffers,
 * offsets and dimensions, to the native layer.
 */
public class yuv implements yuvConstants {

   /**
    * Each ByteBuffer is followed by the int that goes with it. All five pairs and the two trailing
    * ints are handed to the native layer in order, and Java neither checks nor changes them. The
    * native result comes back as is.
    */
   public static  int I444ToNV21(ByteBuffer plane0, int argb,
                            ByteBuffer  plane1, int argb1,
                            ByteBuffer  plane2, int argb2,
                            ByteBuffer  plane3, int argb3,
                            ByteBuffer  plane4, int argb4, int instance, int height) {
      // Every int in this call has the same type, so swapping two of them, or moving a trailing
      // int among the buffer pairs, still compiles but sends values to the wrong slots. Keep the
      // argument order exactly as in the parameter list.
      return yuvJNI.I444ToNV21(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, instance, height);
    }

    /**
     * Six ByteBuffer pairs, one more than I444ToNV21 and I422ToNV21 take. The extra pair shifts
     * which argument position each trailing int lands in.
     */
    public static  int I422ToI420(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4,
                             ByteBuffer  plane5, int argb5, int instance, int height) {
      // The twelve buffer-and-int arguments and the two trailing ints are forwarded in declared
      // order.
      return yuvJNI.I422ToI420(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Same six-pair layout as I422ToI420. The Java signature does not distinguish the two, so only
     * the method name selects the native routine.
     */
    public static  int I422ToI444(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4,
                             ByteBuffer  plane5, int argb5, int instance, int height) {
      return yuvJNI.I422ToI444(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Three ByteBuffer pairs come first and three wrapper pairs follow, the reverse of the
     * I010ToI420 group below.
     */
    public static  int I422ToI210(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                              SWIGTYPE_p_unsigned_short  plane3, int argb3,
                              SWIGTYPE_p_unsigned_short  plane4, int argb4,
                              SWIGTYPE_p_unsigned_short  plane5, int argb5, int instance, int height) {
      // This call mixes two kinds of argument. The first three pairs pass the ByteBuffer objects
      // themselves. The last three pass only the address taken from each wrapper with getCPtr. The
      // native method accepts these kinds in these positions only, so a buffer cannot move between
      // the two groups.
      return yuvJNI.I422ToI210(plane0, argb, plane1, argb1, plane2, argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * Four ByteBuffer pairs, the fewest among the MM21 calls. MM21ToI420 below takes five.
     */
    public static  int MM21ToNV12(ByteBuffer plane0, int argb,
                            ByteBuffer  plane1, int argb1,
                            ByteBuffer  plane2, int argb2,
                            ByteBuffer  plane3, int argb3, int instance, int height) {
      return yuvJNI.MM21ToNV12(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, instance, height);
    }

    /**
     * Five ByteBuffer pairs, one more than MM21ToNV12.
     */
    public static  int MM21ToI420(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4, int instance, int height) {
      return yuvJNI.MM21ToI420(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, instance, height);
    }

    /**
     * Five ByteBuffer pairs, the same shape as I444ToNV21, so the two methods are interchangeable
     * at the call site without a compile error.
     */
    public static  int I422ToNV21(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4, int instance, int height) {
      return yuvJNI.I422ToNV21(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, instance, height);
    }

    /**
     * Six ByteBuffer pairs, like the other I420 and I422 six-pair calls. The result of the native
     * copy is returned unchanged.
     */
    public static  int I420Copy(ByteBuffer plane0, int argb,
                           ByteBuffer  plane1, int argb1,
                           ByteBuffer  plane2, int argb2,
                           ByteBuffer  plane3, int argb3,
                           ByteBuffer  plane4, int argb4,
                           ByteBuffer  plane5, int argb5, int instance, int height) {
      return yuvJNI.I420Copy(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Shares the six-pair shape with I420Copy and I422ToI444.
     */
    public static  int I420ToI444(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4,
                             ByteBuffer  plane5, int argb5, int instance, int height) {
      return yuvJNI.I420ToI444(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Six pairs, all passed as wrapper types rather than ByteBuffers. I410ToI010, I210ToI010,
     * I010ToI410 and I210ToI410 use the same all-wrapper layout.
     */
    public static  int I010Copy( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short  plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short  plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short  plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short  plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short  plane5, int argb5, int instance, int height) {
      // All six slots receive addresses from getCPtr and none receives a Java object. The native
      // side sees only what each wrapper holds at the moment of the call.
      return yuvJNI.I010Copy(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * Three wrapper pairs come first, then three ByteBuffer pairs. I210ToI422, I410ToI444,
     * I012ToI420, I212ToI422 and I412ToI444 share this layout and forward the same way.
     */
    public static  int I010ToI420( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      // The first three slots get wrapper addresses and the last three get ByteBuffers, so callers
      // of this group pass the wrappers first.
      return yuvJNI.I010ToI420(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    public static  int I210ToI422( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I210ToI422(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    public static  int I410ToI444( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I410ToI444(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    public static  int I012ToI420( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I012ToI420(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    public static  int I212ToI422( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I212ToI422(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    public static  int I412ToI444( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I412ToI444(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    public static  int I410ToI010( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I410ToI010(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    public static  int I210ToI010( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I210ToI010(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    public static  int I010ToI410( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I010ToI410(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    public static  int I210ToI410( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I210ToI410(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * Only five wrapper pairs here, not six. I210ToP210, I012ToP012 and I212ToP212 also take five,
     * so a sixth pair copied from the six-pair methods would not compile against these signatures.
     */
    public static  int I010ToP010( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      // The five addresses keep the same pair order as the parameters, followed by the two
      // trailing ints.
      return yuvJNI.I010ToP010(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    public static  int I210ToP210( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      return yuvJNI.I210ToP210(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    public static  int I012ToP012( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      return yuvJNI.I012ToP012(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    public static  int I212ToP212( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      return yuvJNI.I212ToP212(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    /**
     * Four ByteBuffer pairs.
     */
    public static  int I400ToI420(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3, int instance, int height) {
      return yuvJNI.I400ToI420(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, instance, height);
    }

    /**
     * Only three ByteBuffer pairs, the shortest parameter list in this class.
     */
    public static  int I400ToNV21(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2, int instance, int height) {
      // The three pairs and the two trailing ints reach the native call in declared order. No
      // value is checked or adjusted here.
      return yuvJNI.I400ToNV21(plane0, argb, plane1, argb1, plane2, argb2, instance, height);
    }

}
