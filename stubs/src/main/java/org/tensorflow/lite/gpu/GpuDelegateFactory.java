/*
 * Stand-in for TensorFlow Lite's GpuDelegateFactory (tensorflow-lite-gpu-api), which the registry does not serve
 * for the tensorflow-lite-gpu AAR that is used. Only its Options: the setters ml/RuntimeInterpreter calls on
 * GpuDelegate.Options, and the getters the served GpuDelegate reads when it creates its native delegate.
 */
package org.tensorflow.lite.gpu;

public final class GpuDelegateFactory {

    private GpuDelegateFactory() {
    }

    public static class Options {

        public static final int INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER = 0;
        public static final int INFERENCE_PREFERENCE_SUSTAINED_SPEED = 1;

        /** The experimental flag that forces the OpenGL backend. */
        static final int EXPERIMENTAL_FLAGS_GL_ONLY = 4;

        /** The backend the served GpuDelegate hands to its native side by value(). */
        public enum GpuBackend {
            UNSET(0),
            OPENGL(2);

            private final int value;

            GpuBackend(int value) {
                this.value = value;
            }

            public int value() {
                return value;
            }
        }

        private boolean precisionLossAllowed = true;
        private boolean quantizedModelsAllowed = true;
        private int inferencePreference = INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER;
        private String serializationDir = null;
        private String modelToken = null;
        private int experimentalFlags = 0;

        public Options setPrecisionLossAllowed(boolean precisionLossAllowed) {
            this.precisionLossAllowed = precisionLossAllowed;
            return this;
        }

        public Options setQuantizedModelsAllowed(boolean quantizedModelsAllowed) {
            this.quantizedModelsAllowed = quantizedModelsAllowed;
            return this;
        }

        public Options setInferencePreference(int preference) {
            this.inferencePreference = preference;
            return this;
        }

        public Options setSerializationParams(String serializationDir, String modelToken) {
            this.serializationDir = serializationDir;
            this.modelToken = modelToken;
            return this;
        }

        public Options setExperimentalFlags(int flags) {
            this.experimentalFlags = flags;
            return this;
        }

        public boolean isPrecisionLossAllowed() {
            return precisionLossAllowed;
        }

        public boolean areQuantizedModelsAllowed() {
            return quantizedModelsAllowed;
        }

        public int getInferencePreference() {
            return inferencePreference;
        }

        public String getSerializationDir() {
            return serializationDir;
        }

        public String getModelToken() {
            return modelToken;
        }

        public GpuBackend getForceBackend() {
            return (experimentalFlags & EXPERIMENTAL_FLAGS_GL_ONLY) != 0 ? GpuBackend.OPENGL : GpuBackend.UNSET;
        }
    }
}
