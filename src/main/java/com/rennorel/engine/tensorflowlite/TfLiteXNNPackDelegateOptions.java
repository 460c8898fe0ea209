/*
 * Wraps a native XNNPack delegate options record by address and exposes its thread count, flag
 * word and weights-cache pointer as get/set pairs, each making one tensorflowliteJNI call. The
 * weights cache crosses as an address: getCPtr unwraps it on the way in, and a non-owning wrapper
 * carries it on the way out.
 */
package com.rennorel.engine.tensorflowlite;

public class TfLiteXNNPackDelegateOptions {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;
    protected TfLiteXNNPackDelegateOptions(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    protected static long getCPtr(TfLiteXNNPackDelegateOptions obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    /**
     * An owning wrapper clears its ownership and then throws with the address still set, so only a
     * repeat call zeroes the address.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                throw new UnsupportedOperationException("C++ destructor does not have public access");
            }

            this.swigCPtr = 0;
        }

    }

    public void setNum_threads(int value) {
        tensorflowliteJNI.TfLiteXNNPackDelegateOptions_num_threads_set(swigCPtr, this, value);
    }

    public int getNum_threads() {
        return tensorflowliteJNI.TfLiteXNNPackDelegateOptions_num_threads_get(swigCPtr, this);
    }

    public void setFlags(long value) {
        tensorflowliteJNI.TfLiteXNNPackDelegateOptions_flags_set(swigCPtr, this, value);
    }

    public long getFlags() {
        return tensorflowliteJNI.TfLiteXNNPackDelegateOptions_flags_get(swigCPtr, this);
    }

    public void setWeights_cache(TfLiteXNNPackDelegateWeightsCache value) {
        tensorflowliteJNI.TfLiteXNNPackDelegateOptions_weights_cache_set(swigCPtr, this, TfLiteXNNPackDelegateWeightsCache.getCPtr(value), value);
    }

    public TfLiteXNNPackDelegateWeightsCache getWeights_cache() {
        long cPtr = tensorflowliteJNI.TfLiteXNNPackDelegateOptions_weights_cache_get(swigCPtr, this);
        // A zero address yields null; otherwise each call builds a new wrapper, so two calls
        // return distinct objects for the same cache.
        return (cPtr == 0) ? null : new TfLiteXNNPackDelegateWeightsCache(cPtr, false);
    }

}
