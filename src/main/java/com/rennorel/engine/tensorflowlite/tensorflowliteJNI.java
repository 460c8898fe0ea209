/*
 * Binds the TensorFlow Lite C API to Java and loads the native library that implements it. Each
 * method is a static native entry point: a pointer-taking call gets the native address as a long
 * plus the matching wrapper object, and each constant is fetched through a _get call rather than
 * hard-coded in Java. Callers build objects with a Create call, configure them with setters, run
 * work through interpreter or signature-runner calls, and free them with the matching Delete. The
 * static initializer runs before any of these methods can be called, so the first use of the class
 * loads the library or fails.
 */
package com.rennorel.engine.tensorflowlite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Objects;

public class tensorflowliteJNI {
  /**
   * Bit flags for TfLiteGpuDelegateOptionsV2.experimental_flags. They are read from the native
   * side, so the values always match the loaded library. Combine them with bitwise OR before
   * passing them to the experimental_flags setter.
   */
  public final static native int TFLITE_GPU_EXPERIMENTAL_FLAGS_NONE_get();
  public final static native int TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_QUANT_get();
  public final static native int TFLITE_GPU_EXPERIMENTAL_FLAGS_CL_ONLY_get();
  public final static native int TFLITE_GPU_EXPERIMENTAL_FLAGS_GL_ONLY_get();
  public final static native int TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_SERIALIZATION_get();
  /**
   * Values for the GPU options' inference_preference field.
   */
  public final static native int TFLITE_GPU_INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER_get();
  public final static native int TFLITE_GPU_INFERENCE_PREFERENCE_SUSTAINED_SPEED_get();
  /**
   * Values for the three GPU inference_priority fields.
   */
  public final static native int TFLITE_GPU_INFERENCE_PRIORITY_AUTO_get();
  public final static native int TFLITE_GPU_INFERENCE_PRIORITY_MAX_PRECISION_get();
  public final static native int TFLITE_GPU_INFERENCE_PRIORITY_MIN_LATENCY_get();
  public final static native int TFLITE_GPU_INFERENCE_PRIORITY_MIN_MEMORY_USAGE_get();
  /**
   * Bit flags for the XNNPACK options' flags field, which is a long on the Java side. OR them into
   * the value returned by the flags getter and write it back with the setter.
   */
  public final static native int TFLITE_XNNPACK_DELEGATE_FLAG_QS8_get();
  public final static native int TFLITE_XNNPACK_DELEGATE_FLAG_QU8_get();
  public final static native int TFLITE_XNNPACK_DELEGATE_FLAG_FORCE_FP16_get();
  /**
   * Checks a flatbuffer model held in a buffer, with the byte count passed separately. Run it
   * before TfLiteModelCreate when the bytes come from an outside source.
   */
  public final static native boolean VerifyModel(ByteBuffer jarg1, long jarg2);
  public final static native String TfLiteVersion();
  public final static native String TfLiteTypeGetName(int jarg1);
  /**
   * Returns the native model address for a buffer and its length. The TensorFlow Lite C API reads
   * the model in place rather than copying it, so the buffer must stay alive and unchanged for as
   * long as the model is in use.
   */
  public final static native long TfLiteModelCreate(ByteBuffer jarg1, long jarg2);
  public final static native long TfLiteModelCreateFromFile(String jarg1);
  /**
   * Frees a model made by either Create call. Each long address pairs with its wrapper object, and
   * passing that object keeps it reachable until the native call returns.
   */
  public final static native void TfLiteModelDelete(long jarg1, TfLiteModel jarg2);
  /**
   * Options objects are set up first, then passed to TfLiteInterpreterCreate. Delete them with
   * TfLiteInterpreterOptionsDelete once the interpreter exists.
   */
  public final static native long TfLiteInterpreterOptionsCreate();
  public final static native void TfLiteInterpreterOptionsDelete(long jarg1, TfLiteInterpreterOptions jarg2);
  public final static native void TfLiteInterpreterOptionsSetNumThreads(long jarg1, TfLiteInterpreterOptions jarg2, int jarg3);
  /**
   * Adds a delegate made by one of the delegate Create calls. The delegate must outlive every
   * interpreter built from these options, so delete it only after TfLiteInterpreterDelete.
   */
  public final static native void TfLiteInterpreterOptionsAddDelegate(long jarg1, TfLiteInterpreterOptions jarg2, long jarg3, TfLiteDelegate jarg4);
  public final static native void TfLiteInterpreterOptionsSetUseNNAPI(long jarg1, TfLiteInterpreterOptions jarg2, boolean jarg3);
  public final static native void TfLiteInterpreterOptionsSetEnableDelegateFallback(long jarg1, TfLiteInterpreterOptions jarg2, boolean jarg3);
  /**
   * Builds an interpreter from a model and options and returns its native address.
   */
  public final static native long TfLiteInterpreterCreate(long jarg1, TfLiteModel jarg2, long jarg3, TfLiteInterpreterOptions jarg4);
  public final static native long TfLiteInterpreterCreateWithSelectedOps(long jarg1, TfLiteModel jarg2, long jarg3, TfLiteInterpreterOptions jarg4);
  public final static native void TfLiteInterpreterDelete(long jarg1, TfLiteInterpreter jarg2);
  public final static native void TfLiteSetAllowBufferHandleOutput(long jarg1, TfLiteInterpreter jarg2, boolean jarg3);
  public final static native int TfLiteInterpreterModifyGraphWithDelegate(long jarg1, TfLiteInterpreter jarg2, long jarg3, TfLiteDelegate jarg4);
  /**
   * Status-returning calls give a TfLiteStatus int; compare it with kTfLiteOk_get(). Tensors must
   * be allocated before Invoke, and allocated again after any input resize.
   */
  public final static native int TfLiteInterpreterAllocateTensors(long jarg1, TfLiteInterpreter jarg2);
  public final static native int TfLiteInterpreterInvoke(long jarg1, TfLiteInterpreter jarg2);
  public final static native int TfLiteInterpreterResetVariableTensors(long jarg1, TfLiteInterpreter jarg2);
  public final static native int TfLiteInterpreterGetInputTensorCount(long jarg1, TfLiteInterpreter jarg2);
  /**
   * Tensor getters take a zero-based index below the matching count call. They return the tensor's
   * native address, which stays owned by the interpreter.
   */
  public final static native long TfLiteInterpreterGetInputTensor(long jarg1, TfLiteInterpreter jarg2, int jarg3);
  /**
   * Takes the input index, a buffer of dimension sizes, and the number of dimensions. For a shape
   * of 1x224x224x3, fill the IntBuffer with those four ints and pass 4 as the last argument.
   */
  public final static native int TfLiteInterpreterResizeInputTensor(long jarg1, TfLiteInterpreter jarg2, int jarg3, IntBuffer jarg4, int jarg5);
  public final static native long TfLiteInterpreterGetOutputTensor(long jarg1, TfLiteInterpreter jarg2, int jarg3);
  public final static native int TfLiteInterpreterGetOutputTensorCount(long jarg1, TfLiteInterpreter jarg2);
  public final static native int TfLiteTensorType(long jarg1, TfLiteTensor jarg2);
  public final static native int TfLiteTensorNumDims(long jarg1, TfLiteTensor jarg2);
  public final static native int TfLiteTensorDim(long jarg1, TfLiteTensor jarg2, int jarg3);
  /**
   * Size of the tensor data in bytes.
   */
  public final static native long TfLiteTensorByteSize(long jarg1, TfLiteTensor jarg2);
  public final static native ByteBuffer TfLiteTensorData(long jarg1, TfLiteTensor jarg2);
  public final static native String TfLiteTensorName(long jarg1, TfLiteTensor jarg2);
  public final static native long TfLiteTensorQuantizationParams(long jarg1, TfLiteTensor jarg2);
  /**
   * The long argument is the byte count. The C API returns an error status unless it equals
   * TfLiteTensorByteSize for the tensor. The same rule holds for TfLiteTensorCopyToBuffer.
   */
  public final static native int TfLiteTensorCopyFromBuffer(long jarg1, TfLiteTensor jarg2, ByteBuffer jarg3, long jarg4);
  public final static native int TfLiteTensorCopyToBuffer(long jarg1, TfLiteTensor jarg2, ByteBuffer jarg3, long jarg4);
  /**
   * Signature keys are looked up by index from 0 to the signature count minus one. A key is then
   * passed to TfLiteInterpreterGetSignatureRunner.
   */
  public final static native int TfLiteInterpreterGetSignatureCount(long jarg1, TfLiteInterpreter jarg2);
  public final static native String TfLiteInterpreterGetSignatureKey(long jarg1, TfLiteInterpreter jarg2, int jarg3);
  public final static native long TfLiteInterpreterGetSignatureRunner(long jarg1, TfLiteInterpreter jarg2, String jarg3);
  /**
   * TfLiteStatus values, read at run time so Java compares against the library's own numbering.
   */
  public final static native int kTfLiteOk_get();
  public final static native int kTfLiteError_get();
  public final static native int kTfLiteDelegateError_get();
  public final static native int kTfLiteApplicationError_get();
  public final static native int kTfLiteDelegateDataNotFound_get();
  public final static native int kTfLiteDelegateDataWriteError_get();
  public final static native int kTfLiteDelegateDataReadError_get();
  public final static native int kTfLiteUnresolvedOps_get();
  public final static native int kTfLiteCancelled_get();
  public final static native int kTfLiteOptionalTensor_get();
  /**
   * TfLiteType values. They match the int returned by TfLiteTensorType and accepted by
   * TfLiteTypeGetName.
   */
  public final static native int kTfLiteNoType_get();
  public final static native int kTfLiteFloat32_get();
  public final static native int kTfLiteInt32_get();
  public final static native int kTfLiteUInt8_get();
  public final static native int kTfLiteInt64_get();
  public final static native int kTfLiteString_get();
  public final static native int kTfLiteBool_get();
  public final static native int kTfLiteInt16_get();
  public final static native int kTfLiteUInt16_get();
  public final static native int kTfLiteComplex64_get();
  public final static native int kTfLiteInt8_get();
  public final static native int kTfLiteFloat16_get();
  public final static native int kTfLiteFloat64_get();
  public final static native int kTfLiteComplex128_get();
  public final static native int kTfLiteUInt64_get();
  public final static native int kTfLiteResource_get();
  public final static native int kTfLiteVariant_get();
  public final static native int kTfLiteUInt32_get();
  public final static native int kTfLiteInt4_get();
  /**
   * Bits for the delegate's flags field.
   */
  public final static native int kTfLiteDelegateFlagsNone_get();
  public final static native int kTfLiteDelegateFlagsAllowDynamicTensors_get();
  public final static native int kTfLiteDelegateFlagsRequirePropagatedShapes_get();
  public final static native long TfLiteDelegateCreate();
  /**
   * Field accessors come in _get/_set pairs. Each reads or writes one field of the native struct
   * at the given address.
   */
  public final static native ByteBuffer TfLiteDelegate_data__get(long jarg1, TfLiteDelegate jarg2);
  public final static native void TfLiteDelegate_data__set(long jarg1, TfLiteDelegate jarg2, ByteBuffer jarg3);
  public final static native long TfLiteDelegate_flags_get(long jarg1, TfLiteDelegate jarg2);
  public final static native void TfLiteDelegate_flags_set(long jarg1, TfLiteDelegate jarg2, long jarg3);
  /**
   * Identifiers for the external-context slots.
   */
  public final static native int kTfLiteEdgeTpuContext_get();
  public final static native int kTfLiteCpuBackendContext_get();
  public final static native int kTfLiteEigenContext_get();
  public final static native int kTfLiteGemmLowpContext_get();
  public final static native int kTfLiteMaxExternalContexts_get();
  /**
   * TfLiteQuantizationType values stored in TfLiteQuantization.type.
   */
  public final static native int kTfLiteAffineQuantization_get();
  public final static native int kTfLiteNoQuantization_get();
  public final static native ByteBuffer TfLiteQuantization_params_get(long jarg1, TfLiteQuantization jarg2);
  public final static native void TfLiteQuantization_params_set(long jarg1, TfLiteQuantization jarg2, ByteBuffer jarg3);
  public final static native int TfLiteQuantization_type_get(long jarg1, TfLiteQuantization jarg2);
  public final static native void TfLiteQuantization_type_set(long jarg1, TfLiteQuantization jarg2, int jarg3);
  public final static native void TfLiteQuantizationFree(long jarg1, TfLiteQuantization jarg2);
  public final static native float TfLiteQuantizationParams_scale_get(long jarg1, TfLiteQuantizationParams jarg2);
  public final static native void TfLiteQuantizationParams_scale_set(long jarg1, TfLiteQuantizationParams jarg2, float jarg3);
  public final static native int TfLiteQuantizationParams_zero_point_get(long jarg1, TfLiteQuantizationParams jarg2);
  public final static native void TfLiteQuantizationParams_zero_point_set(long jarg1, TfLiteQuantizationParams jarg2, int jarg3);
  /**
   * The first long is a plain value rather than an object address, so no wrapper object comes with
   * it.
   */
  public final static native void TfLiteTensorRealloc(long jarg1, long jarg2, TfLiteTensor jarg3);
  public final static native void TfLiteTensorResizeMaybeCopy(long jarg1, long jarg2, TfLiteTensor jarg3, boolean jarg4);
  public final static native int kTfLiteDimDense_get();
  public final static native void TfLiteTensorFree(long jarg1, TfLiteTensor jarg2);
  public final static native int TfLiteTensorCopy(long jarg1, TfLiteTensor jarg2, long jarg3, TfLiteTensor jarg4);
  public final static native int kTfLiteMemNone_get();
  /**
   * Field accessors for a native TfLiteTensor struct. A setter changes the struct directly, with
   * no checks on the Java side.
   */
  public final static native int TfLiteTensor_type_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_type_set(long jarg1, TfLiteTensor jarg2, int jarg3);
  public final static native long TfLiteTensor_params_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_params_set(long jarg1, TfLiteTensor jarg2, long jarg3, TfLiteQuantizationParams jarg4);
  public final static native long TfLiteTensor_quantization_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_quantization_set(long jarg1, TfLiteTensor jarg2, long jarg3, TfLiteQuantization jarg4);
  public final static native int TfLiteTensor_allocation_type_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_allocation_type_set(long jarg1, TfLiteTensor jarg2, int jarg3);
  public final static native ByteBuffer TfLiteTensor_allocation_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_allocation_set(long jarg1, TfLiteTensor jarg2, ByteBuffer jarg3);
  public final static native long TfLiteTensor_bytes_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_bytes_set(long jarg1, TfLiteTensor jarg2, long jarg3);
  public final static native boolean TfLiteTensor_data_is_stale_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_data_is_stale_set(long jarg1, TfLiteTensor jarg2, boolean jarg3);
  public final static native boolean TfLiteTensor_is_variable_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_is_variable_set(long jarg1, TfLiteTensor jarg2, boolean jarg3);
  public final static native long TfLiteTensor_delegate_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_delegate_set(long jarg1, TfLiteTensor jarg2, long jarg3, TfLiteDelegate jarg4);
  public final static native int TfLiteTensor_buffer_handle_get(long jarg1, TfLiteTensor jarg2);
  public final static native void TfLiteTensor_buffer_handle_set(long jarg1, TfLiteTensor jarg2, int jarg3);
  /**
   * Buffer-handle value that marks a tensor with no delegate buffer attached.
   */
  public final static native int kTfLiteNullBufferHandle_get();
  /**
   * Real and imaginary parts of the native complex structs.
   */
  public final static native void TfLiteComplex64_re_set(long jarg1, TfLiteComplex64 jarg2, float jarg3);
  public final static native float TfLiteComplex64_re_get(long jarg1, TfLiteComplex64 jarg2);
  public final static native void TfLiteComplex64_im_set(long jarg1, TfLiteComplex64 jarg2, float jarg3);
  public final static native float TfLiteComplex64_im_get(long jarg1, TfLiteComplex64 jarg2);
  public final static native void TfLiteComplex128_re_set(long jarg1, TfLiteComplex128 jarg2, double jarg3);
  public final static native double TfLiteComplex128_re_get(long jarg1, TfLiteComplex128 jarg2);
  public final static native void TfLiteComplex128_im_set(long jarg1, TfLiteComplex128 jarg2, double jarg3);
  public final static native double TfLiteComplex128_im_get(long jarg1, TfLiteComplex128 jarg2);
  public final static native void TfLiteAffineQuantization_quantized_dimension_set(long jarg1, TfLiteAffineQuantization jarg2, int jarg3);
  public final static native int TfLiteAffineQuantization_quantized_dimension_get(long jarg1, TfLiteAffineQuantization jarg2);
  /**
   * Flags for custom tensor allocations.
   */
  public final static native int kTfLiteCustomAllocationFlagsNone_get();
  public final static native int kTfLiteCustomAllocationFlagsSkipAlignCheck_get();
  public final static native ByteBuffer TfLiteCustomAllocation_data_get(long jarg1, TfLiteCustomAllocation jarg2);
  public final static native void TfLiteCustomAllocation_data_set(long jarg1, TfLiteCustomAllocation jarg2, ByteBuffer jarg3);
  public final static native long TfLiteCustomAllocation_bytes_get(long jarg1, TfLiteCustomAllocation jarg2);
  public final static native void TfLiteCustomAllocation_bytes_set(long jarg1, TfLiteCustomAllocation jarg2, long jarg3);
  /**
   * Maps a position in the interpreter's input or output list to the tensor index.
   */
  public final static native int TfLiteInterpreterGetInputTensorIndex(long jarg1, TfLiteInterpreter jarg2, int jarg3);
  public final static native int TfLiteInterpreterGetOutputTensorIndex(long jarg1, TfLiteInterpreter jarg2, int jarg3);
  /**
   * Signature-runner calls mirror the interpreter calls, but they name inputs and outputs by
   * string. Get a name by index below the count, then use it to fetch or resize that tensor. The
   * counts come back as long.
   */
  public final static native long TfLiteSignatureRunnerGetInputCount(long jarg1, TfLiteSignatureRunner jarg2);
  public final static native String TfLiteSignatureRunnerGetInputName(long jarg1, TfLiteSignatureRunner jarg2, int jarg3);
  public final static native long TfLiteSignatureRunnerGetInputTensor(long jarg1, TfLiteSignatureRunner jarg2, String jarg3);
  public final static native int TfLiteSignatureRunnerResizeInputTensor(long jarg1, TfLiteSignatureRunner jarg2, String jarg3, IntBuffer jarg4, int jarg5);
  public final static native int TfLiteSignatureRunnerAllocateTensors(long jarg1, TfLiteSignatureRunner jarg2);
  public final static native int TfLiteSignatureRunnerInvoke(long jarg1, TfLiteSignatureRunner jarg2);
  public final static native long TfLiteSignatureRunnerGetOutputCount(long jarg1, TfLiteSignatureRunner jarg2);
  public final static native String TfLiteSignatureRunnerGetOutputName(long jarg1, TfLiteSignatureRunner jarg2, int jarg3);
  public final static native long TfLiteSignatureRunnerGetOutputTensor(long jarg1, TfLiteSignatureRunner jarg2, String jarg3);
  /**
   * Frees a runner made by TfLiteInterpreterGetSignatureRunner.
   */
  public final static native void TfLiteSignatureRunnerDelete(long jarg1, TfLiteSignatureRunner jarg2);
  /**
   * Returns default XNNPACK options to change through the setters before passing them to
   * TfLiteXNNPackDelegateCreate.
   */
  public final static native long TfLiteXNNPackDelegateOptionsDefault();
  public final static native int TfLiteXNNPackDelegateOptions_num_threads_get(long jarg1, TfLiteXNNPackDelegateOptions jarg2);
  public final static native void TfLiteXNNPackDelegateOptions_num_threads_set(long jarg1, TfLiteXNNPackDelegateOptions jarg2, int jarg3);
  public final static native long TfLiteXNNPackDelegateOptions_flags_get(long jarg1, TfLiteXNNPackDelegateOptions jarg2);
  public final static native void TfLiteXNNPackDelegateOptions_flags_set(long jarg1, TfLiteXNNPackDelegateOptions jarg2, long jarg3);
  public final static native long TfLiteXNNPackDelegateOptions_weights_cache_get(long jarg1, TfLiteXNNPackDelegateOptions jarg2);
  public final static native void TfLiteXNNPackDelegateOptions_weights_cache_set(long jarg1, TfLiteXNNPackDelegateOptions jarg2, long jarg3, TfLiteXNNPackDelegateWeightsCache jarg4);
  public final static native long TfLiteXNNPackDelegateCreate(long jarg1, TfLiteXNNPackDelegateOptions jarg2);
  /**
   * XNNPACK delegates are freed here, not through a generic delegate delete.
   */
  public final static native void TfLiteXNNPackDelegateDelete(long jarg1, TfLiteDelegate jarg2);
  public final static native ByteBuffer TfLiteXNNPackDelegateGetThreadPool(long jarg1, TfLiteDelegate jarg2);
  /**
   * A weights cache is attached through the options' weights_cache field before the delegate is
   * created. The finalize calls report success as a boolean.
   */
  public final static native long TfLiteXNNPackDelegateWeightsCacheCreate();
  public final static native long TfLiteXNNPackDelegateWeightsCacheCreateWithSize(long jarg1);
  public final static native boolean TfLiteXNNPackDelegateWeightsCacheFinalizeHard(long jarg1, TfLiteXNNPackDelegateWeightsCache jarg2);
  public final static native boolean TfLiteXNNPackDelegateWeightsCacheFinalizeSoft(long jarg1, TfLiteXNNPackDelegateWeightsCache jarg2);
  public final static native void TfLiteXNNPackDelegateWeightsCacheDelete(long jarg1, TfLiteXNNPackDelegateWeightsCache jarg2);
  public final static native void TfLiteTensorDataFree(long jarg1, TfLiteTensor jarg2);
  /**
   * Returns default GPU delegate options. Their fields are changed through the setters below and
   * then passed to TfLiteGpuDelegateV2Create.
   */
  public final static native long TfLiteGpuDelegateOptionsV2Default();
  public final static native long TfLiteGpuDelegateOptionsV2_experimental_flags_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_experimental_flags_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, long jarg3);
  public final static native int TfLiteGpuDelegateOptionsV2_max_delegated_partitions_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_max_delegated_partitions_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, int jarg3);
  public final static native int TfLiteGpuDelegateOptionsV2_inference_preference_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_inference_preference_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, int jarg3);
  public final static native int TfLiteGpuDelegateOptionsV2_inference_priority1_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_inference_priority1_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, int jarg3);
  public final static native int TfLiteGpuDelegateOptionsV2_inference_priority2_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_inference_priority2_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, int jarg3);
  public final static native int TfLiteGpuDelegateOptionsV2_inference_priority3_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_inference_priority3_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, int jarg3);
  public final static native int TfLiteGpuDelegateOptionsV2_is_precision_loss_allowed_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_is_precision_loss_allowed_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, int jarg3);
  public final static native String TfLiteGpuDelegateOptionsV2_serialization_dir_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_serialization_dir_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, String jarg3);
  public final static native String TfLiteGpuDelegateOptionsV2_model_token_get(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  public final static native void TfLiteGpuDelegateOptionsV2_model_token_set(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2, String jarg3);
  public final static native long TfLiteGpuDelegateV2Create(long jarg1, TfLiteGpuDelegateOptionsV2 jarg2);
  /**
   * GPU delegates are freed here, after every interpreter that uses them.
   */
  public final static native void TfLiteGpuDelegateV2Delete(long jarg1, TfLiteDelegate jarg2);

  static {
    // First tries the library on java.library.path. Only an UnsatisfiedLinkError from that attempt
    // leads to the resource fallback.
    try {
      System.loadLibrary("tensorflowlite_jni");
    } catch (UnsatisfiedLinkError e) {
      // Fall back to extracting the platform-specific library bundled in resources.
      String os = System.getProperty("os.name");
      // Any os.arch other than "aarch64" maps to x64, so other architectures also look in the x64
      // folder.
      String cpu = Objects.equals(System.getProperty("os.arch"), "aarch64") ? "arm64" : "x64";
      // Gives the platform file name, such as libtensorflowlite_jni.so on Linux or
      // tensorflowlite_jni.dll on Windows.
      String libname = System.mapLibraryName("tensorflowlite_jni");
      String libpath = "/" + libname;
      // For example, Linux on aarch64 gives "/linux_arm64/libtensorflowlite_jni.so". An operating
      // system not matched here keeps the root path "/" plus the library name.
      if(os.startsWith("Linux")) libpath = "/linux_" + cpu + libpath;
      else if(os.startsWith("Mac")) libpath = "/macos_" + cpu + libpath;
      else if(os.startsWith("Windows")) libpath = "/mingw_" + cpu + libpath;

      // Declared outside the copy try so the catch block can delete the file.
      File temp;
      try {
        // A null suffix makes the JVM use ".tmp". System.load accepts the resulting absolute path
        // whatever the extension.
        temp = File.createTempFile(libname, null);
      } catch (IOException err) {
        System.err.println("Unable to create temporary file for native library tensorflowlite_jni.\n" + err);
        // Rethrows the original UnsatisfiedLinkError rather than the IOException. Because it is an
        // Error, it leaves the static initializer unwrapped, and later uses of the class then fail
        // with NoClassDefFoundError.
        throw e;
      }

      // getResourceAsStream returns null rather than throwing when the path is absent, which is
      // why the next check is needed.
      try (InputStream in = tensorflowliteJNI.class.getResourceAsStream(libpath);
          OutputStream out = new FileOutputStream(temp)) {
        if (in == null) {
          System.err.println("Unable to locate native library tensorflowlite_jni in resources.");
          // This exception goes to the catch below, which deletes the empty temp file and rethrows
          // the link error.
          throw new NullPointerException("inputStream == null");
        }
        byte[] buffer = new byte[1024];
        int read;

        // read returns -1 at end of stream. The last chunk may be shorter than the 1024-byte
        // buffer, so only the count read is written.
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        // Registered only after the copy succeeds. Failed copies are deleted at once in the catch.
        temp.deleteOnExit();
        // Closes the file before loading so all bytes are on disk when the loader opens it. The
        // later automatic close is then a no-op.
        out.close();
        // System.load needs an absolute path, unlike loadLibrary, which takes a bare name.
        System.load(temp.getAbsolutePath());
      } catch (Exception err) {
        // Removes the partial file. Its boolean result is not checked.
        temp.delete();
        System.err.println("Unable to extract native library tensorflowlite_jni from resources.\n" + err);
        // The caller sees the first link failure, while the extraction cause goes only to standard
        // error.
        throw e;
      }
    }
  }
}
