/*
 * Wraps a native delegate handle behind the TensorFlow Lite Delegate interface. Options gathers
 * four integers through chained setters, and the constructor passes them to createDelegate and
 * keeps the returned handle. getNativeHandle exposes that handle, and close releases it once
 * through deleteDelegate.
 */
package org.tensorflow.lite.gpu;

import com.rennorel.engine.nativetensorflowlite.NativeTensorflowLite;

import org.tensorflow.lite.Delegate;

public class CoreMLDelegate implements Delegate {

    /**
     * Zero marks a handle that is absent or already released, and close compares against it.
     */
    private static final long INVALID_DELEGATE_HANDLE = 0L;
    private long delegateHandle;

    static {
        // Runs once at class initialization, which comes before any constructor call and so before
        // any native call.
        NativeTensorflowLite.init();
    }

    public final static class Options {

        public static final int CORE_ML_DELEGATE_DEVICES_WITH_NEURAL_ENGINE = 0;
        public static final int CORE_ML_DELEGATE_ALL_DEVICES = 1;

        /**
         * The enclosing constructor reads these fields directly, so defaults pass through
         * unchanged when no setter is called.
         */
        int enabledDevices = CORE_ML_DELEGATE_DEVICES_WITH_NEURAL_ENGINE;
        int coreMLVersion = 0;
        int maxDelegatedPartitions = 0;
        int minNodesPerPartition = 0;

        public Options setMaxDelegatedPartitions(int maxDelegatedPartitions) {
            this.maxDelegatedPartitions = maxDelegatedPartitions;
            return this;
        }

        public Options setCoreMLVersion(int coreMLVersion) {
            this.coreMLVersion = coreMLVersion;
            return this;
        }

        public Options setMinNodesPerPartition(int minNodesPerPartition) {
            this.minNodesPerPartition = minNodesPerPartition;
            return this;
        }

        public Options setEnabledDevices(int enabledDevices) {
            this.enabledDevices = enabledDevices;
            return this;
        }
    }

    public CoreMLDelegate(Options options) {
        // A null options argument throws NullPointerException here, before any native call.
        delegateHandle = createDelegate(
                options.enabledDevices,
                options.coreMLVersion,
                options.maxDelegatedPartitions,
                options.minNodesPerPartition);

        System.out.println("CoreML delegate created");

    }

    @Override
    public void close() {
        System.out.println("CoreML delegate closing");
        // After the first call the handle is zero, so repeated calls skip deleteDelegate and a
        // zero handle is never deleted.
        if (delegateHandle != INVALID_DELEGATE_HANDLE) {
            deleteDelegate(delegateHandle);
            delegateHandle = INVALID_DELEGATE_HANDLE;
        }
        System.out.println("CoreML delegate closed");
    }

    @Override
    public long getNativeHandle() {
        return delegateHandle;
    }

    private static native long createDelegate(int enabledDevices, int coreMLVersion, int maxDelegatedPartitions, int minNodesPerPartition);

    private static native void deleteDelegate(long delegateHandle);
}
