/*
 * Turns camera frames and 2D pose results into PoseProximityEvent values that say whether a
 * person's landmarks lie inside a target area of the screen. Camera frames arrive at most ten per
 * second. Each frame gives a target rectangle, built from screen-size ratios and mapped into
 * camera coordinates. Every new rectangle is published right away with isInside false. Pose
 * results are then joined with the latest target on the same main-thread queue, and an event is
 * published only for the first result or when the inside state flips. If either screen-size
 * function is missing from the config, no pipeline is built.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.components.parameters.ComponentPreConfiguration
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.currentInterfaceRotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.math.make_rect_from_center
import com.rennorel.engine.math.shape2d.Rect2D
import com.rennorel.engine.pipeline.LeftInnerJoiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.map
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scanFilter
import com.rennorel.engine.pipeline.throttleFps
import com.rennorel.engine.pipeline.internal.TypedPublisherSink
import com.rennorel.engine.runtime.parameter.override

/**
 * 2D Pose Proximity
 */
@Deprecated("Deprecated in favor of PosePresenceDetectorAnalytics", ReplaceWith("PosePresenceDetectorAnalytics"))
object PoseProximity2dAnalytics: Component<PoseProximity2dAnalyticsConfig>() {
    private const val titleText = "Pose 2D Proximity Analytics"
    private const val descriptionText = "PoseProximity2dAnalytics determines the person proximity from the mobile " +
            "device. This component \nis used to help the user to move to the best position in " +
            "front of the mobile device so that the camera can capture the appropriate human pose " +
            "\nfor other components that work on pose detections."
    private const val categoryText = "Human Body"
    private const val useCaseText = "Used to provide instructions to the user to move around until fully inside the " +
            "configured area on the image, \nto make sure that the user is in a good position for other analytics " +
            "that consume pose detections.\nNOTE: it can work reliably only with a single person on screen."

    private val poseProximity2dAnalyticsLogger = Logger("PoseProximity2dAnalytics")

    override val title: String
        get() = titleText

    override val description: String
        get() = descriptionText

    override val category: String
        get() = categoryText

    override val useCase: String
        get() = useCaseText

    override fun instantiateConfig(): PoseProximity2dAnalyticsConfig
        = PoseProximity2dAnalyticsConfig()

    /**
     * Seed state for the target scanFilter: the first computed target is compared against this
     * zero-size rectangle at the origin.
     */
    private val dummyBox = PoseProximity2dTarget(
        timestamp = 0.0,
        isInside = false,
        rect = Rect2D(make_rect(0f, 0f, 0f, 0f)),
        camera = Camera(),
    )

    /**
     * Seed state for the event scanFilter; its zero timestamp lets the first joined result through
     * no matter what its isInside value is.
     */
    private val dummyEvent = PoseProximityEvent(
        timestamp = 0.0,
        isInside = false,
        rect = Rect2D(make_rect(0f, 0f, 0f, 0f)),
        camera = Camera(),
    )

    /**
     * Declares the inputs the pipeline reads from the bus: camera frames and 2D pose results.
     */
    override fun consumes() = ConsumedEvents(
        listOf(
            ConsumedEventDescriptor(CameraFrame),
            ConsumedEventDescriptor(KeyPointPose2dResult),
        )
    )

    override fun produces() = ProducedEvents(
        listOf(
            ProducedEventDescriptor(PoseProximityEvent),
        )
    )

    /**
     * listOfNotNull turns a null pipeline (missing screen-size functions) into an empty list, so
     * setup yields no pipelines instead of failing.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: PoseProximity2dAnalyticsConfig): List<Pipeline> {
        return listOfNotNull(
            this.pipeline(bus, config),
        )
    }

    /**
     * Presets for other components that this analytics depends on, applied through
     * ComponentPreConfiguration.
     */
    object Configurations {
        fun poseTrackerConfigFor2dPoseProximity(component: NamedComponent<Pose2DConfig>): ComponentPreConfiguration<Pose2DConfig, NamedComponent<Pose2DConfig>> =
            ComponentPreConfiguration(component) {
                val parameters = this
                // The ROI and full-frame pose model parameters are both overridden with the same
                // model configuration name.
                parameters.override(PoseModelRoi, "pose.multi-17lu.1f.dancing.light_12-default.modelconfigjson")
                parameters.override(PoseModelForFullFrame, "pose.multi-17lu.1f.dancing.light_12-default.modelconfigjson")
            }

        /**
         * Applies no overrides, so the presence component keeps its own defaults.
         */
        fun posePresenceConfigFor2dPoseProximity(component: NamedComponent<PosePresenceConfig>): ComponentPreConfiguration<PosePresenceConfig, NamedComponent<PosePresenceConfig>> =
            ComponentPreConfiguration(component) {
            }
    }

    private fun pipeline(bus: TypeDispatcher, config: PoseProximity2dAnalyticsConfig): Pipeline? {
        // Used both for the main-thread dispatch queue and as the name of the built pipeline.
        val name = "${this::class.qualifiedName} PoseProximity2dAnalytics"

        // A missing function logs an error and returns null from the whole setup, so the later
        // non-null assertion runs only once a function is known to be present.
        config.getScreenWidth ?: run { poseProximity2dAnalyticsLogger.error("Screen width function has not been provided. Please use PoseProximity2dAnalyticsConfig to provide. Pipeline setup halted.")
            return null
        }
        val screenWidth = config.getScreenWidth!!

        config.getScreenHeight ?: run { poseProximity2dAnalyticsLogger.error("Screen height has not been provided. Please use PoseProximity2dAnalyticsConfig to provide. Pipeline setup halted.")
            return null
        }
        val screenHeight = config.getScreenHeight!!

        // Camera frames are consumed on a main-thread queue, and the join below reuses this queue
        // for pose results.
        val builder = from(CameraFrame::class, bus, DispatchQueue.mainThreadQueue(name), -1, false)
            .throttleFps(10)
            .map { frameMeta: CameraFrame ->
                val screenW = screenWidth()
                val screenH = screenHeight()
                // The camera-to-screen transform depends on interface rotation and on front-lens
                // mirroring; inverting it maps the screen-space rectangle into camera coordinates.
                val screenToCamera =
                    frameMeta.camera.getTransformToScreenCoordinates(
                        screenW,
                        screenH,
                        currentInterfaceRotation(),
                        frameMeta.camera.lensFacing == Camera.LensFacing.FRONT
                    )
                        .inverse()
                // Width and height both scale with screen height and are capped by screen width
                // and height. Example: 1080x1920 screen, centers 0.5/0.5, widthRatio 0.5,
                // heightRatio 0.8 gives center (540, 960), width min(960, 1080) = 960, height
                // min(1536, 1920) = 1536.
                PoseProximity2dTarget(
                    timestamp = frameMeta.timestamp,
                    isInside = false,
                    rect = Rect2D(
                        rect = make_rect_from_center(
                            centerX = screenW * config.xCenterRatio,
                            centerY = screenH * config.yCenterRatio,
                            width = minOf(screenH * config.widthRatio, screenW.toFloat()),
                            height = minOf(screenH * config.heightRatio, screenH.toFloat()),
                        ),
                    ).transform2d(screenToCamera),
                    camera = frameMeta.camera,
                )
            }.scanFilter(dummyBox, { _: Nothing?, old: PoseProximity2dTarget, new: PoseProximity2dTarget -> !old.rect.rect.equalsWithPrecision(new.rect.rect) },) { (_, targetLocation): Pair<PoseProximity2dTarget, PoseProximity2dTarget> -> targetLocation }

        // Every new target area is published right away, before any pose is matched against it
        builder.current
            .map { target: PoseProximity2dTarget ->
                PoseProximityEvent(
                    timestamp = target.timestamp,
                    isInside = false,
                    rect = target.rect,
                    camera = target.camera,
                )
            }
            .subscribe(TypedPublisherSink(PoseProximityEvent::class, bus))

        // Each pose result is paired with the current target. Results without any relevant object
        // are dropped, and only the first relevant object is checked.
        return builder
            .join(
                from(KeyPointPose2dResult::class, bus, builder.queue, -1, false),
                LeftInnerJoiner(),
                { _: Any?, _: Nothing? -> null }
            )
            .filter { (_, result): Pair<PoseProximity2dTarget, KeyPointPose2dResult?> ->
                result?.relevantObjectIndices?.isNotEmpty() == true
            }
            .map { (target, result): Pair<PoseProximity2dTarget, KeyPointPose2dResult?> ->
                val objectIndex = result!!.relevantObjectIndices.first()
                val landmarks = result.landmarks
                // Starts true, so a pose with none of its landmarks found in the index map counts
                // as inside. The first landmark found outside the rectangle sets it to false.
                var isInside = true
                // Every landmark definition in the metadata is checked, not a chosen subset.
                for (landmarkDefinition in landmarks.metadata.indexToLandmarkDefinition.values) {
                    // With the handedness flag set, definitions matching the object's handedness are looked up without it
                    val definition =
                        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                            // The object's handedness is stored as a float in its header slot at
                            // objectHeaderOffset + objectHeaderStride * objectIndex + the property
                            // offset, then converted to an index into Handedness.entries.
                            val objectHandedness =
                                Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                                    landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIndex + LandmarkObjectProperty.Handedness.offset]
                                ).toInt()]
                            // With unknown handedness or a matching side, the handedness-free
                            // definition is looked up. Otherwise the original definition is kept,
                            // and if it is not in the map that landmark is skipped.
                            if (objectHandedness == Handedness.UNKNOWN || objectHandedness == landmarkDefinition.handedness()) {
                                landmarkDefinition.removeHandedness()
                            } else {
                                landmarkDefinition
                            }
                        } else {
                            landmarkDefinition
                        }
                    // Landmarks not in the map add no location and leave isInside unchanged.
                    // Coordinates sit in flat storage; e.g. landmarkOffset 10,
                    // landmarkObjectStride 34, objectIndex 1, landmarkIndex 3, landmarkStride 2
                    // gives offset 50, x = storage[50], y = storage[51].
                    landmarks.metadata.landmarkDefinitionToIndex[definition]?.let { landmarkIndex ->
                        val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarkIndex * landmarks.landmarkStride
                        make_float2(
                            landmarks.storage[offset],
                            landmarks.storage[offset + 1]
                        )
                    }?.let { location ->
                        if (!isInside) return@let
                        // isOn tests the camera-space point against the target rectangle, which is
                        // already in camera coordinates.
                        isInside = target.rect.isOn(location)
                    }
                }
                // The event uses the pose result's timestamp but the target's rectangle and
                // camera. The scanFilter that follows passes it on only while the stored state
                // still has the seed's zero timestamp or when isInside differs from that state.
                PoseProximityEvent(
                    timestamp = result.timestamp,
                    isInside = isInside,
                    rect = target.rect,
                    camera = target.camera,
                )
            }
            .scanFilter(dummyEvent, { _: Nothing?, state: PoseProximityEvent, event: PoseProximityEvent -> state.timestamp == 0.0 || state.isInside != event.isInside },) { (_, post): Pair<PoseProximityEvent, PoseProximityEvent> ->
                post
            }
            .publish(bus, PoseProximityEvent::class)
            .build(name)
    }
}
