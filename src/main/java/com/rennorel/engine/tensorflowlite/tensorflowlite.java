/*
 * Static Java entry points onto the native TensorFlow Lite C API; each method forwards its
 * arguments to a matching native method in tensorflowliteJNI and converts the result back. Wrapper
 * objects become raw native addresses through getCPtr, and the Java object is passed alongside its
 * address, which in SWIG's pattern keeps it reachable for the length of the call. Status and type
 * codes come back as ints and are mapped to TfLiteStatus and TfLiteType with swigToEnum. A typical
 * run creates a model and options, builds an interpreter, resizes inputs, allocates tensors,
 * copies input in, invokes, reads outputs, then deletes interpreter, options and model. No state
 * is kept here; everything lives behind the native handles.
 */
package com.rennorel.engine.tensorflowlite;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Implementing the constants interface makes those values reachable through this class name as
 * well.
 */
public class tensorflowlite implements tensorflowliteConstants {
  /**
   * The length travels separately from the buffer, so it should not exceed the bytes actually
   * present in data.
   */
  public static boolean VerifyModel(ByteBuffer data, long length) {
    return tensorflowliteJNI.VerifyModel(data, length);
  }

  /**
   * A null type throws NullPointerException from swigValue on the Java side, before any native
   * call.
   */
  public static String TfLiteTypeGetName(TfLiteType type) {
    return tensorflowliteJNI.TfLiteTypeGetName(type.swigValue());
  }

  /**
   * The free and delete methods in this class release native memory but do nothing to the Java
   * wrapper, which keeps its address, so don't pass that wrapper anywhere afterwards.
   */
  public static void TfLiteTensorDataFree(TfLiteTensor t) {
    tensorflowliteJNI.TfLiteTensorDataFree(TfLiteTensor.getCPtr(t), t);
  }

  public static void TfLiteQuantizationFree(TfLiteQuantization quantization) {
    tensorflowliteJNI.TfLiteQuantizationFree(TfLiteQuantization.getCPtr(quantization), quantization);
  }

  public static void TfLiteTensorFree(TfLiteTensor t) {
    tensorflowliteJNI.TfLiteTensorFree(TfLiteTensor.getCPtr(t), t);
  }

  /**
   * The result is mapped by TfLiteStatus.swigToEnum, which in SWIG throws IllegalArgumentException
   * for a code it doesn't know.
   */
  public static TfLiteStatus TfLiteTensorCopy(TfLiteTensor src, TfLiteTensor dst) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteTensorCopy(TfLiteTensor.getCPtr(src), src, TfLiteTensor.getCPtr(dst), dst));
  }

  public static void TfLiteTensorResizeMaybeCopy(long num_bytes, TfLiteTensor t, boolean preserve_data) {
    tensorflowliteJNI.TfLiteTensorResizeMaybeCopy(num_bytes, TfLiteTensor.getCPtr(t), t, preserve_data);
  }

  public static void TfLiteTensorRealloc(long num_bytes, TfLiteTensor tensor) {
    tensorflowliteJNI.TfLiteTensorRealloc(num_bytes, TfLiteTensor.getCPtr(tensor), tensor);
  }

  /**
   * Returned by value, so the wrapper is built with true, SWIG's flag for a wrapper that owns its
   * native copy, and no null check is needed.
   */
  public static TfLiteDelegate TfLiteDelegateCreate() {
    return new TfLiteDelegate(tensorflowliteJNI.TfLiteDelegateCreate(), true);
  }

  public static String TfLiteVersion() {
    return tensorflowliteJNI.TfLiteVersion();
  }

  /**
   * A zero address from the native side becomes null, so callers must check the result; the false
   * flag means the wrapper does not own the model, which must be released with TfLiteModelDelete.
   */
  public static TfLiteModel TfLiteModelCreate(ByteBuffer model_data, long model_size) {
    long cPtr = tensorflowliteJNI.TfLiteModelCreate(model_data, model_size);
    return (cPtr == 0) ? null : new TfLiteModel(cPtr, false);
  }

  /**
   * Returns null the same way when the file can't be loaded as a model.
   */
  public static TfLiteModel TfLiteModelCreateFromFile(String model_path) {
    long cPtr = tensorflowliteJNI.TfLiteModelCreateFromFile(model_path);
    return (cPtr == 0) ? null : new TfLiteModel(cPtr, false);
  }

  public static void TfLiteModelDelete(TfLiteModel model) {
    tensorflowliteJNI.TfLiteModelDelete(TfLiteModel.getCPtr(model), model);
  }

  /**
   * Settings made on these options affect only interpreters created after they are set.
   */
  public static TfLiteInterpreterOptions TfLiteInterpreterOptionsCreate() {
    long cPtr = tensorflowliteJNI.TfLiteInterpreterOptionsCreate();
    return (cPtr == 0) ? null : new TfLiteInterpreterOptions(cPtr, false);
  }

  public static void TfLiteInterpreterOptionsDelete(TfLiteInterpreterOptions options) {
    tensorflowliteJNI.TfLiteInterpreterOptionsDelete(TfLiteInterpreterOptions.getCPtr(options), options);
  }

  public static void TfLiteInterpreterOptionsSetNumThreads(TfLiteInterpreterOptions options, int num_threads) {
    tensorflowliteJNI.TfLiteInterpreterOptionsSetNumThreads(TfLiteInterpreterOptions.getCPtr(options), options, num_threads);
  }

  /**
   * The delegate is only referenced, so delete it after the interpreter built from these options,
   * not before.
   */
  public static void TfLiteInterpreterOptionsAddDelegate(TfLiteInterpreterOptions options, TfLiteDelegate delegate) {
    tensorflowliteJNI.TfLiteInterpreterOptionsAddDelegate(TfLiteInterpreterOptions.getCPtr(options), options, TfLiteDelegate.getCPtr(delegate), delegate);
  }

  /**
   * In SWIG, getCPtr of a null wrapper yields 0, which is how null optional_options reaches the
   * native side as no options; null is returned when no interpreter could be built.
   */
  public static TfLiteInterpreter TfLiteInterpreterCreate(TfLiteModel model, TfLiteInterpreterOptions optional_options) {
    long cPtr = tensorflowliteJNI.TfLiteInterpreterCreate(TfLiteModel.getCPtr(model), model, TfLiteInterpreterOptions.getCPtr(optional_options), optional_options);
    return (cPtr == 0) ? null : new TfLiteInterpreter(cPtr, false);
  }

  /**
   * Tensors fetched from this interpreter are wrapped with false and belong to it, so they are
   * invalid once it is deleted.
   */
  public static void TfLiteInterpreterDelete(TfLiteInterpreter interpreter) {
    tensorflowliteJNI.TfLiteInterpreterDelete(TfLiteInterpreter.getCPtr(interpreter), interpreter);
  }

  public static int TfLiteInterpreterGetInputTensorCount(TfLiteInterpreter interpreter) {
    return tensorflowliteJNI.TfLiteInterpreterGetInputTensorCount(TfLiteInterpreter.getCPtr(interpreter), interpreter);
  }

  /**
   * input_index runs from 0 to TfLiteInterpreterGetInputTensorCount minus 1.
   */
  public static TfLiteTensor TfLiteInterpreterGetInputTensor(TfLiteInterpreter interpreter, int input_index) {
    long cPtr = tensorflowliteJNI.TfLiteInterpreterGetInputTensor(TfLiteInterpreter.getCPtr(interpreter), interpreter, input_index);
    return (cPtr == 0) ? null : new TfLiteTensor(cPtr, false);
  }

  /**
   * input_dims holds the new shape and input_dims_size its length; for example, shape [1, 224,
   * 224, 3] is a buffer of those four ints with size 4. Call TfLiteInterpreterAllocateTensors
   * afterwards, before touching tensor data.
   */
  public static TfLiteStatus TfLiteInterpreterResizeInputTensor(TfLiteInterpreter interpreter, int input_index, IntBuffer input_dims, int input_dims_size) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteInterpreterResizeInputTensor(TfLiteInterpreter.getCPtr(interpreter), interpreter, input_index, input_dims, input_dims_size));
  }

  /**
   * Must run after any resize and before input is copied in or Invoke is called, since it sets the
   * tensor buffers.
   */
  public static TfLiteStatus TfLiteInterpreterAllocateTensors(TfLiteInterpreter interpreter) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteInterpreterAllocateTensors(TfLiteInterpreter.getCPtr(interpreter), interpreter));
  }

  public static TfLiteStatus TfLiteInterpreterInvoke(TfLiteInterpreter interpreter) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteInterpreterInvoke(TfLiteInterpreter.getCPtr(interpreter), interpreter));
  }

  public static int TfLiteInterpreterGetOutputTensorCount(TfLiteInterpreter interpreter) {
    return tensorflowliteJNI.TfLiteInterpreterGetOutputTensorCount(TfLiteInterpreter.getCPtr(interpreter), interpreter);
  }

  /**
   * Output tensors hold results only after a successful TfLiteInterpreterInvoke.
   */
  public static TfLiteTensor TfLiteInterpreterGetOutputTensor(TfLiteInterpreter interpreter, int output_index) {
    long cPtr = tensorflowliteJNI.TfLiteInterpreterGetOutputTensor(TfLiteInterpreter.getCPtr(interpreter), interpreter, output_index);
    return (cPtr == 0) ? null : new TfLiteTensor(cPtr, false);
  }

  public static TfLiteType TfLiteTensorType(TfLiteTensor tensor) {
    return TfLiteType.swigToEnum(tensorflowliteJNI.TfLiteTensorType(TfLiteTensor.getCPtr(tensor), tensor));
  }

  public static int TfLiteTensorNumDims(TfLiteTensor tensor) {
    return tensorflowliteJNI.TfLiteTensorNumDims(TfLiteTensor.getCPtr(tensor), tensor);
  }

  /**
   * dim_index must lie between 0 and TfLiteTensorNumDims minus 1.
   */
  public static int TfLiteTensorDim(TfLiteTensor tensor, int dim_index) {
    return tensorflowliteJNI.TfLiteTensorDim(TfLiteTensor.getCPtr(tensor), tensor, dim_index);
  }

  /**
   * Equals the element count times the element width: a float32 tensor of shape [1, 224, 224, 3]
   * gives 1 * 224 * 224 * 3 * 4 = 602112 bytes.
   */
  public static long TfLiteTensorByteSize(TfLiteTensor tensor) {
    return tensorflowliteJNI.TfLiteTensorByteSize(TfLiteTensor.getCPtr(tensor), tensor);
  }

  public static ByteBuffer TfLiteTensorData(TfLiteTensor tensor) {
    return tensorflowliteJNI.TfLiteTensorData(TfLiteTensor.getCPtr(tensor), tensor);
  }

  public static String TfLiteTensorName(TfLiteTensor tensor) {
    return tensorflowliteJNI.TfLiteTensorName(TfLiteTensor.getCPtr(tensor), tensor);
  }

  /**
   * Returned by value, hence the true flag and no null check.
   */
  public static TfLiteQuantizationParams TfLiteTensorQuantizationParams(TfLiteTensor tensor) {
    return new TfLiteQuantizationParams(tensorflowliteJNI.TfLiteTensorQuantizationParams(TfLiteTensor.getCPtr(tensor), tensor), true);
  }

  /**
   * Pass TfLiteTensorByteSize as input_data_size; with the shape above that is 602112, and the
   * result reports whether the copy succeeded.
   */
  public static TfLiteStatus TfLiteTensorCopyFromBuffer(TfLiteTensor tensor, ByteBuffer input_data, long input_data_size) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteTensorCopyFromBuffer(TfLiteTensor.getCPtr(tensor), tensor, input_data, input_data_size));
  }

  /**
   * output_data_size should likewise match TfLiteTensorByteSize of the output tensor.
   */
  public static TfLiteStatus TfLiteTensorCopyToBuffer(TfLiteTensor tensor, ByteBuffer output_data, long output_data_size) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteTensorCopyToBuffer(TfLiteTensor.getCPtr(tensor), tensor, output_data, output_data_size));
  }

  public static TfLiteStatus TfLiteInterpreterResetVariableTensors(TfLiteInterpreter interpreter) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteInterpreterResetVariableTensors(TfLiteInterpreter.getCPtr(interpreter), interpreter));
  }

  /**
   * Same null-on-failure handling as TfLiteInterpreterCreate.
   */
  public static TfLiteInterpreter TfLiteInterpreterCreateWithSelectedOps(TfLiteModel model, TfLiteInterpreterOptions optional_options) {
    long cPtr = tensorflowliteJNI.TfLiteInterpreterCreateWithSelectedOps(TfLiteModel.getCPtr(model), model, TfLiteInterpreterOptions.getCPtr(optional_options), optional_options);
    return (cPtr == 0) ? null : new TfLiteInterpreter(cPtr, false);
  }

  public static void TfLiteInterpreterOptionsSetUseNNAPI(TfLiteInterpreterOptions options, boolean enable) {
    tensorflowliteJNI.TfLiteInterpreterOptionsSetUseNNAPI(TfLiteInterpreterOptions.getCPtr(options), options, enable);
  }

  public static void TfLiteInterpreterOptionsSetEnableDelegateFallback(TfLiteInterpreterOptions options, boolean enable) {
    tensorflowliteJNI.TfLiteInterpreterOptionsSetEnableDelegateFallback(TfLiteInterpreterOptions.getCPtr(options), options, enable);
  }

  public static void TfLiteSetAllowBufferHandleOutput(TfLiteInterpreter interpreter, boolean allow_buffer_handle_output) {
    tensorflowliteJNI.TfLiteSetAllowBufferHandleOutput(TfLiteInterpreter.getCPtr(interpreter), interpreter, allow_buffer_handle_output);
  }

  public static TfLiteStatus TfLiteInterpreterModifyGraphWithDelegate(TfLiteInterpreter interpreter, TfLiteDelegate delegate) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteInterpreterModifyGraphWithDelegate(TfLiteInterpreter.getCPtr(interpreter), interpreter, TfLiteDelegate.getCPtr(delegate), delegate));
  }

  /**
   * Maps a position in the input list to the index the interpreter uses for that tensor.
   */
  public static int TfLiteInterpreterGetInputTensorIndex(TfLiteInterpreter interpreter, int input_index) {
    return tensorflowliteJNI.TfLiteInterpreterGetInputTensorIndex(TfLiteInterpreter.getCPtr(interpreter), interpreter, input_index);
  }

  public static int TfLiteInterpreterGetOutputTensorIndex(TfLiteInterpreter interpreter, int output_index) {
    return tensorflowliteJNI.TfLiteInterpreterGetOutputTensorIndex(TfLiteInterpreter.getCPtr(interpreter), interpreter, output_index);
  }

  public static int TfLiteInterpreterGetSignatureCount(TfLiteInterpreter interpreter) {
    return tensorflowliteJNI.TfLiteInterpreterGetSignatureCount(TfLiteInterpreter.getCPtr(interpreter), interpreter);
  }

  /**
   * signature_index runs from 0 to TfLiteInterpreterGetSignatureCount minus 1; the key returned is
   * what TfLiteInterpreterGetSignatureRunner expects.
   */
  public static String TfLiteInterpreterGetSignatureKey(TfLiteInterpreter interpreter, int signature_index) {
    return tensorflowliteJNI.TfLiteInterpreterGetSignatureKey(TfLiteInterpreter.getCPtr(interpreter), interpreter, signature_index);
  }

  /**
   * Null when no runner matches the key; a non-null runner should be released with
   * TfLiteSignatureRunnerDelete.
   */
  public static TfLiteSignatureRunner TfLiteInterpreterGetSignatureRunner(TfLiteInterpreter interpreter, String signature_key) {
    long cPtr = tensorflowliteJNI.TfLiteInterpreterGetSignatureRunner(TfLiteInterpreter.getCPtr(interpreter), interpreter, signature_key);
    return (cPtr == 0) ? null : new TfLiteSignatureRunner(cPtr, false);
  }

  /**
   * The count is a long while input indexes are int, so loops must narrow it when calling
   * TfLiteSignatureRunnerGetInputName.
   */
  public static long TfLiteSignatureRunnerGetInputCount(TfLiteSignatureRunner runner) {
    return tensorflowliteJNI.TfLiteSignatureRunnerGetInputCount(TfLiteSignatureRunner.getCPtr(runner), runner);
  }

  public static String TfLiteSignatureRunnerGetInputName(TfLiteSignatureRunner runner, int input_index) {
    return tensorflowliteJNI.TfLiteSignatureRunnerGetInputName(TfLiteSignatureRunner.getCPtr(runner), runner, input_index);
  }

  /**
   * Inputs of a runner are addressed by name rather than position; resize first, then call
   * TfLiteSignatureRunnerAllocateTensors.
   */
  public static TfLiteStatus TfLiteSignatureRunnerResizeInputTensor(TfLiteSignatureRunner runner, String input_name, IntBuffer input_dims, int input_dims_size) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteSignatureRunnerResizeInputTensor(TfLiteSignatureRunner.getCPtr(runner), runner, input_name, input_dims, input_dims_size));
  }

  public static TfLiteStatus TfLiteSignatureRunnerAllocateTensors(TfLiteSignatureRunner runner) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteSignatureRunnerAllocateTensors(TfLiteSignatureRunner.getCPtr(runner), runner));
  }

  /**
   * Null when the name matches no input of the runner.
   */
  public static TfLiteTensor TfLiteSignatureRunnerGetInputTensor(TfLiteSignatureRunner runner, String input_name) {
    long cPtr = tensorflowliteJNI.TfLiteSignatureRunnerGetInputTensor(TfLiteSignatureRunner.getCPtr(runner), runner, input_name);
    return (cPtr == 0) ? null : new TfLiteTensor(cPtr, false);
  }

  public static TfLiteStatus TfLiteSignatureRunnerInvoke(TfLiteSignatureRunner runner) {
    return TfLiteStatus.swigToEnum(tensorflowliteJNI.TfLiteSignatureRunnerInvoke(TfLiteSignatureRunner.getCPtr(runner), runner));
  }

  public static long TfLiteSignatureRunnerGetOutputCount(TfLiteSignatureRunner runner) {
    return tensorflowliteJNI.TfLiteSignatureRunnerGetOutputCount(TfLiteSignatureRunner.getCPtr(runner), runner);
  }

  public static String TfLiteSignatureRunnerGetOutputName(TfLiteSignatureRunner runner, int output_index) {
    return tensorflowliteJNI.TfLiteSignatureRunnerGetOutputName(TfLiteSignatureRunner.getCPtr(runner), runner, output_index);
  }

  public static TfLiteTensor TfLiteSignatureRunnerGetOutputTensor(TfLiteSignatureRunner runner, String output_name) {
    long cPtr = tensorflowliteJNI.TfLiteSignatureRunnerGetOutputTensor(TfLiteSignatureRunner.getCPtr(runner), runner, output_name);
    return (cPtr == 0) ? null : new TfLiteTensor(cPtr, false);
  }

  public static void TfLiteSignatureRunnerDelete(TfLiteSignatureRunner runner) {
    tensorflowliteJNI.TfLiteSignatureRunnerDelete(TfLiteSignatureRunner.getCPtr(runner), runner);
  }

  /**
   * Returned by value with the true flag; adjust the fields, then pass it to
   * TfLiteXNNPackDelegateCreate.
   */
  public static TfLiteXNNPackDelegateOptions TfLiteXNNPackDelegateOptionsDefault() {
    return new TfLiteXNNPackDelegateOptions(tensorflowliteJNI.TfLiteXNNPackDelegateOptionsDefault(), true);
  }

  /**
   * Pair this delegate with TfLiteXNNPackDelegateDelete, and a GPU delegate with
   * TfLiteGpuDelegateV2Delete, rather than mixing them.
   */
  public static TfLiteDelegate TfLiteXNNPackDelegateCreate(TfLiteXNNPackDelegateOptions options) {
    long cPtr = tensorflowliteJNI.TfLiteXNNPackDelegateCreate(TfLiteXNNPackDelegateOptions.getCPtr(options), options);
    return (cPtr == 0) ? null : new TfLiteDelegate(cPtr, false);
  }

  public static ByteBuffer TfLiteXNNPackDelegateGetThreadPool(TfLiteDelegate delegate) {
    return tensorflowliteJNI.TfLiteXNNPackDelegateGetThreadPool(TfLiteDelegate.getCPtr(delegate), delegate);
  }

  public static void TfLiteXNNPackDelegateDelete(TfLiteDelegate delegate) {
    tensorflowliteJNI.TfLiteXNNPackDelegateDelete(TfLiteDelegate.getCPtr(delegate), delegate);
  }

  public static TfLiteXNNPackDelegateWeightsCache TfLiteXNNPackDelegateWeightsCacheCreate() {
    long cPtr = tensorflowliteJNI.TfLiteXNNPackDelegateWeightsCacheCreate();
    return (cPtr == 0) ? null : new TfLiteXNNPackDelegateWeightsCache(cPtr, false);
  }

  /**
   * Same null handling as TfLiteXNNPackDelegateWeightsCacheCreate, with the size given up front.
   */
  public static TfLiteXNNPackDelegateWeightsCache TfLiteXNNPackDelegateWeightsCacheCreateWithSize(long size) {
    long cPtr = tensorflowliteJNI.TfLiteXNNPackDelegateWeightsCacheCreateWithSize(size);
    return (cPtr == 0) ? null : new TfLiteXNNPackDelegateWeightsCache(cPtr, false);
  }

  /**
   * The boolean reports whether the native finalize step succeeded.
   */
  public static boolean TfLiteXNNPackDelegateWeightsCacheFinalizeSoft(TfLiteXNNPackDelegateWeightsCache cache) {
    return tensorflowliteJNI.TfLiteXNNPackDelegateWeightsCacheFinalizeSoft(TfLiteXNNPackDelegateWeightsCache.getCPtr(cache), cache);
  }

  public static boolean TfLiteXNNPackDelegateWeightsCacheFinalizeHard(TfLiteXNNPackDelegateWeightsCache cache) {
    return tensorflowliteJNI.TfLiteXNNPackDelegateWeightsCacheFinalizeHard(TfLiteXNNPackDelegateWeightsCache.getCPtr(cache), cache);
  }

  public static void TfLiteXNNPackDelegateWeightsCacheDelete(TfLiteXNNPackDelegateWeightsCache cache) {
    tensorflowliteJNI.TfLiteXNNPackDelegateWeightsCacheDelete(TfLiteXNNPackDelegateWeightsCache.getCPtr(cache), cache);
  }

  public static TfLiteDelegate TfLiteGpuDelegateV2Create(TfLiteGpuDelegateOptionsV2 options) {
    long cPtr = tensorflowliteJNI.TfLiteGpuDelegateV2Create(TfLiteGpuDelegateOptionsV2.getCPtr(options), options);
    return (cPtr == 0) ? null : new TfLiteDelegate(cPtr, false);
  }

  public static void TfLiteGpuDelegateV2Delete(TfLiteDelegate delegate) {
    tensorflowliteJNI.TfLiteGpuDelegateV2Delete(TfLiteDelegate.getCPtr(delegate), delegate);
  }

  /**
   * Returned by value with the true flag; fill it in before passing it to
   * TfLiteGpuDelegateV2Create.
   */
  public static TfLiteGpuDelegateOptionsV2 TfLiteGpuDelegateOptionsV2Default() {
    return new TfLiteGpuDelegateOptionsV2(tensorflowliteJNI.TfLiteGpuDelegateOptionsV2Default(), true);
  }

}
