/*
 * Holds the address of a native XNNPack weights cache and has no field accessors of its own.
 * TfLiteXNNPackDelegateOptions accepts and returns it and reads its address through getCPtr.
 */
package com.rennorel.engine.tensorflowlite;

public class TfLiteXNNPackDelegateWeightsCache {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;
    protected TfLiteXNNPackDelegateWeightsCache(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    protected static long getCPtr(TfLiteXNNPackDelegateWeightsCache obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                throw new UnsupportedOperationException("C++ destructor does not have public access");
            }

            this.swigCPtr = 0;
        }

    }
}
