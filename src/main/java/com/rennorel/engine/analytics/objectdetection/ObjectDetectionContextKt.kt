/*
 * Adds an inference step whose path depends on how many inputs the model has. One input sends the
 * image straight to the runtime. Two inputs keep the previous frame through scan and feed the
 * previous and current images as a pair. Any other count fails at once.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameCopy
import com.rennorel.engine.image.Image
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.pipeline.ImagePair
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.scan
import com.rennorel.engine.pipeline.visionFlexibleInput
import com.rennorel.engine.pipeline.visionFlexibleInputImagePair

private val logger: Logger = Logger("ObjectDetectionContext")

public fun PipelineBuilder<Image, ObjectDetectionContext>.inference(runtime: InferenceRuntime): PipelineBuilder<Map<String, Feature>, ObjectDetectionContext> {
    val inputSize = runtime.model.descriptionModel.inputs.values.size
    return when (inputSize) {
        1 -> {
            visionFlexibleInput(runtime)
        }
        2 -> {
            this
                .scan(InitialSeed as CameraFrame,
                    { frame: CameraFrame -> frame.release() },
                    { (frame: CameraFrame, image: Image) ->
                        val copy = FrameCopy(image, camera, rotation, timestamp)

                        val previousCameraFrame: CameraFrame
                        val currentCameraFrame: CameraFrame = copy

                        // The first frame has no predecessor, so its copy is both previous and
                        // current, and the extra retain covers that second reference.
                        if(frame === InitialSeed) {
                            copy.retain()
                            previousCameraFrame = copy
                        } else {
                            previousCameraFrame = frame
                        }

                        previousFrame = previousCameraFrame
                        currentFrame = currentCameraFrame

                        // Taken before deciding whether the copy becomes the next scan state; the
                        // branch that does not return it releases it again.
                        copy.retain()

                        // Non-overlapping mode alternates states: from InitialSeed the copy is
                        // released and NoProcessingSeed is returned, and the next frame then sets
                        // skipFrame and returns its copy.
                        if(nonOverlappingFrameProcessing) {
                            if(frame === NoProcessingSeed) {
                                skipFrame = true
                                copy
                            } else {
                                copy.release()
                                NoProcessingSeed
                            }
                        } else {
                            copy
                        }
                    }
                )
                .finally_ {
                    // Releases the previous frame after each pass and clears it, so the next pass
                    // cannot reuse it.
                    previousFrame?.release()
                    previousFrame = null
                }
                .filter {
                    // A pair passes only if the previous frame has the same rotation as the
                    // context, so the frame right after a rotation change is dropped.
                    !skipFrame && previousFrame?.rotation == rotation
                }
                .map {
                    val currentFrameImage: Image = requireNotNull(currentFrame?.image) {
                        "Current camera frame does not have image data"
                    }

                    val previousFrameImage: Image = requireNotNull(previousFrame?.image) {
                        "Previous camera frame does not have image data"
                    }

                    ImagePair(previousFrameImage, currentFrameImage)
                }
                .visionFlexibleInputImagePair(runtime)
        }
        else -> {
            // error() throws IllegalStateException while the pipeline is being built.
            error("Object detection models with $inputSize inputs are not supported.")
        }
    }
}
