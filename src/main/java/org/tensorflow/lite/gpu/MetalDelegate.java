/*
 * Holds a native delegate handle for the TensorFlow Lite Delegate interface. Options collects two
 * flags and a wait-type constant; the constructor forwards them to createDelegate and stores the
 * handle. getNativeHandle returns the handle, and close releases it through deleteDelegate at most
 * once.
 */
package org.tensorflow.lite.gpu;

import com.rennorel.engine.nativetensorflowlite.NativeTensorflowLite;

import org.tensorflow.lite.Delegate;

public class MetalDelegate implements Delegate {

    /**
     * Zero means no live native delegate, whether creation returned none or close already ran.
     */
    private static final long INVALID_DELEGATE_HANDLE = 0L;
    private long delegateHandle;

    static {
        // Class initialization runs this before the constructor, so createDelegate is never
        // reached before init.
        NativeTensorflowLite.init();
    }

    public final static class Options {

        public static final int METAL_DELEGATE_WAIT_TYPE_PASSIVE = 0;
        public static final int METAL_DELEGATE_WAIT_TYPE_ACTIVE = 1;
        public static final int METAL_DELEGATE_WAIT_TYPE_DO_NOT_WAIT = 2;
        public static final int METAL_DELEGATE_WAIT_TYPE_AGGRESSIVE = 3;

        /**
         * Both flags default to true, and the wait type defaults to passive, when a caller sets
         * nothing.
         */
        boolean precisionLossAllowed = true;
        boolean quantizedModelsAllowed = true;
        int waitType = METAL_DELEGATE_WAIT_TYPE_PASSIVE;

        public Options setPrecisionLossAllowed(boolean precisionLossAllowed) {
            this.precisionLossAllowed = precisionLossAllowed;
            return this;
        }

        public Options setQuantizedModelsAllowed(boolean quantizedModelsAllowed) {
            this.quantizedModelsAllowed = quantizedModelsAllowed;
            return this;
        }

        /**
         * The value is stored as given; nothing limits it to the four constants above.
         */
        public Options setWaitType(int waitType) {
            this.waitType = waitType;
            return this;
        }
    }

    public MetalDelegate(Options options) {
        delegateHandle = createDelegate(
                options.precisionLossAllowed,
                options.quantizedModelsAllowed,
                options.waitType);

        System.out.println("Metal delegate created");

    }

    @Override
    public void close() {
        System.out.println("Metal delegate closing");
        // Resetting to zero afterwards makes a second close skip deleteDelegate, and
        // getNativeHandle then returns zero.
        if (delegateHandle != INVALID_DELEGATE_HANDLE) {
            deleteDelegate(delegateHandle);
            delegateHandle = INVALID_DELEGATE_HANDLE;
        }
        System.out.println("Metal delegate closed");
    }

    @Override
    public long getNativeHandle() {
        return delegateHandle;
    }

    private static native long createDelegate(boolean precisionLossAllowed, boolean quantizedModelAllowed, int waitType);

    private static native void deleteDelegate(long delegateHandle);
}
