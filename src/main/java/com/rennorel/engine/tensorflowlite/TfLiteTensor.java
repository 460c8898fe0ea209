/*
 * Wraps a native tensor record held by raw address, where each getter or setter reads or writes
 * one field of that record through a single tensorflowliteJNI call. Enum fields cross as integers
 * converted with swigValue and swigToEnum, and struct-valued fields cross as addresses obtained
 * with getCPtr. Getters for nested structs build new wrappers that do not own their memory, so
 * those wrappers depend on this tensor's native record.
 */
package com.rennorel.engine.tensorflowlite;

import java.nio.ByteBuffer;

public class TfLiteTensor {

    /**
     * Native address of the tensor record; delete() sets it to zero.
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper was created as owner of the native memory; the getters in this class
     * pass false for the wrappers they build.
     */
    protected transient boolean swigCMemOwn;
    protected TfLiteTensor(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    /**
     * Returns 0 for null, so a null argument reaches native code as a zero address.
     */
    protected static long getCPtr(TfLiteTensor obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    /**
     * If the wrapper owns its memory, the flag is cleared and UnsupportedOperationException is
     * thrown while the address is kept. A second call then finds no ownership and only zeroes the
     * address. For a non-owning wrapper the first call zeroes the address.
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

    public void setType(TfLiteType value) {
        // A null argument throws NullPointerException here, before any native call, because
        // swigValue() is called on it.
        tensorflowliteJNI.TfLiteTensor_type_set(swigCPtr, this, value.swigValue());
    }

    public TfLiteType getType() {
        // Throws IllegalArgumentException if the native integer matches no TfLiteType constant.
        return TfLiteType.swigToEnum(tensorflowliteJNI.TfLiteTensor_type_get(swigCPtr, this));
    }

    public void setParams(TfLiteQuantizationParams value) {
        tensorflowliteJNI.TfLiteTensor_params_set(swigCPtr, this, TfLiteQuantizationParams.getCPtr(value), value);
    }

    public TfLiteQuantizationParams getParams() {
        long cPtr = tensorflowliteJNI.TfLiteTensor_params_get(swigCPtr, this);
        // A zero address from native code yields null; otherwise each call builds a fresh
        // non-owning wrapper.
        return (cPtr == 0) ? null : new TfLiteQuantizationParams(cPtr, false);
    }

    public void setAllocation_type(TfLiteAllocationType value) {
        tensorflowliteJNI.TfLiteTensor_allocation_type_set(swigCPtr, this, value.swigValue());
    }

    public TfLiteAllocationType getAllocation_type() {
        return TfLiteAllocationType.swigToEnum(tensorflowliteJNI.TfLiteTensor_allocation_type_get(swigCPtr, this));
    }

    public void setBytes(long value) {
        tensorflowliteJNI.TfLiteTensor_bytes_set(swigCPtr, this, value);
    }

    public long getBytes() {
        return tensorflowliteJNI.TfLiteTensor_bytes_get(swigCPtr, this);
    }

    public void setAllocation(ByteBuffer value) {
        tensorflowliteJNI.TfLiteTensor_allocation_set(swigCPtr, this, value);
    }

    public ByteBuffer getAllocation() {
        return tensorflowliteJNI.TfLiteTensor_allocation_get(swigCPtr, this);
    }

    public void setDelegate(TfLiteDelegate value) {
        tensorflowliteJNI.TfLiteTensor_delegate_set(swigCPtr, this, TfLiteDelegate.getCPtr(value), value);
    }

    public TfLiteDelegate getDelegate() {
        long cPtr = tensorflowliteJNI.TfLiteTensor_delegate_get(swigCPtr, this);
        return (cPtr == 0) ? null : new TfLiteDelegate(cPtr, false);
    }

    public void setBuffer_handle(int value) {
        tensorflowliteJNI.TfLiteTensor_buffer_handle_set(swigCPtr, this, value);
    }

    public int getBuffer_handle() {
        return tensorflowliteJNI.TfLiteTensor_buffer_handle_get(swigCPtr, this);
    }

    public void setData_is_stale(boolean value) {
        tensorflowliteJNI.TfLiteTensor_data_is_stale_set(swigCPtr, this, value);
    }

    public boolean getData_is_stale() {
        return tensorflowliteJNI.TfLiteTensor_data_is_stale_get(swigCPtr, this);
    }

    public void setIs_variable(boolean value) {
        tensorflowliteJNI.TfLiteTensor_is_variable_set(swigCPtr, this, value);
    }

    public boolean getIs_variable() {
        return tensorflowliteJNI.TfLiteTensor_is_variable_get(swigCPtr, this);
    }

    public void setQuantization(TfLiteQuantization value) {
        tensorflowliteJNI.TfLiteTensor_quantization_set(swigCPtr, this, TfLiteQuantization.getCPtr(value), value);
    }

    public TfLiteQuantization getQuantization() {
        long cPtr = tensorflowliteJNI.TfLiteTensor_quantization_get(swigCPtr, this);
        return (cPtr == 0) ? null : new TfLiteQuantization(cPtr, false);
    }

}
