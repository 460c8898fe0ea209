/*
 * Resolves the key points of a body part to transformed 3D positions and confidences read from
 * flat landmark float buffers, for one person and handedness. For each Landmarks it finds the
 * matching object, maps every key point to a landmark index, reads x, y and z, and applies the
 * landmarks' transform. Before that lookup it strips the handedness from the key point's landmark
 * definition when the object's own handedness is unknown or matches. Confidence comes from a
 * per-landmark score channel when one exists, otherwise from the object's header score. It offers
 * three results: a lazy slot-per-key-point view with NaN gaps, a notNull view that keeps only
 * landmarks sets resolved in full, and an eager map keyed by key point.
 */
package com.rennorel.engine.analytics.pose.mapping

import com.rennorel.engine.analytics.pose.KeyPointPrediction
import com.rennorel.engine.analytics.pose.KeyPointPredictions
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getObjectIndexByLabelAndHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.semantic.BodyPart
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.math.make_float3

/**
 * Translates between the semantic human model ([BodyPart], [KeyPoint]) and the raw skeleton data
 * produced by the pose-estimation models.
 */
object BodyPartLandmarksResolver : BodyPartResolver<Landmarks> {

    /** Decomposes the given [bodyPart] to [KeyPoint]s and resolves their coordinates in the given [from] landmarks. */
    override fun resolvePointsDecomposed(
        bodyPart: BodyPart,
        personId: Int,
        handedness: Handedness,
        vararg from: Landmarks
    ): KeyPointPredictions = resolvePoints(
        personId, from, bodyPart.decompose().filterIsInstance<BodyParts.KeyPoint>().toTypedArray(), handedness
    )

    /**
     * Resolves the given [keyPointArray] in the given [landmarkArray].
     *
     * @return predictions of [keyPointArray] with corresponding coordinates in the given [landmarkArray].
     */
    private fun resolvePoints(
        personId: Int,
        landmarkArray: Array<out Landmarks>,
        keyPointArray: Array<BodyParts.KeyPoint>,
        handedness: Handedness
    ): KeyPointPredictions {
        // Nothing is read from storage when this object is created. Each property is lazy and
        // derives from keyPointPredictions, so the first property read pays for the whole
        // resolution pass. Any exception from that pass is also raised at that first read.
        return object : KeyPointPredictions {

            /**
             * Slots are laid out landmarks-major, so a slot is landmarksIndex * keyPointArray.size
             * + keyPointIndex. With 3 key points and 2 landmarks there are 6 slots, and the second
             * key point of the second landmarks sits in slot 4. A null slot means that key point
             * could not be resolved in that landmarks.
             */
            private val keyPointPredictions: Array<KeyPointPrediction?> by lazy {
                val predictions = arrayOfNulls<KeyPointPrediction?>(
                    keyPointArray.size * landmarkArray.size
                )
                // This index advances once per key point whether or not it resolved, which keeps
                // every slot aligned with the layout above.
                var predictionsIndex = 0

                // The object lookup runs once per landmarks and is shared by all key points
                // resolved in it.
                landmarkArray.forEach { landmarks ->
                    val objectIndexOrNull = landmarks.getObjectIndexByLabelAndHandedness(personId, handedness)
                    keyPointArray.forEach {
                        val keyPoint = it
                        val definition = keyPoint.toLandmarkDefinition()
                        // `!!` throws NullPointerException when no object in these landmarks
                        // matches personId and handedness. It is only evaluated when keyPointArray
                        // is non-empty.
                        val objectIndex = objectIndexOrNull!!

                        // Resolve coordinates.
                        val landmarkDefinition =
                            definition.let { landmarkDefinition ->
                                // Flag 0x20: the metadata carries per-object handedness.
                                if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                                    // Reads the object's handedness from its header at
                                    // objectHeaderOffset + objectHeaderStride * objectIndex + the
                                    // property offset. For example, 0 + 4 * 2 + 1 gives
                                    // storage[9]. The decoded value is used as an ordinal into
                                    // Handedness.entries.
                                    Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                                        landmarks.storage[landmarks.objectHeaderOffset + (landmarks.objectHeaderStride * objectIndex) + LandmarkObjectProperty.Handedness.offset]
                                    ).toInt()].let { objectHandedness ->
                                        if ((objectHandedness == Handedness.UNKNOWN) || (objectHandedness == landmarkDefinition.handedness()))
                                            // When the object is unknown-handed or already has the
                                            // key point's side, the lookup uses the
                                            // handedness-free definition. Otherwise it keeps the
                                            // sided definition.
                                            landmarkDefinition.removeHandedness()
                                        else landmarkDefinition
                                    }
                                } else landmarkDefinition
                            }
                        // Becomes null when the definition has no index in the metadata map, when
                        // the landmark sits at the origin, or when its score is the invalid
                        // sentinel. The landmark's first float lies at landmarkOffset +
                        // landmarkObjectStride * objectIndex + landmarkIndex * landmarkStride. For
                        // example, 0 + 100 * 1 + 5 * 4 = 120 puts x, y and z at 120 to 122 and the
                        // score at 123.
                        val position =
                            landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let landmarkPosition@{ landmarkIndex ->
                                val landmarkOffset = landmarks.landmarkOffset +
                                        (landmarks.landmarkObjectStride * objectIndex) +
                                        (landmarkIndex * landmarks.landmarkStride)

                                // A landmark at the origin is treated as missing.
                                if (landmarks.storage[landmarkOffset] == 0f && landmarks.storage[landmarkOffset + 1] == 0f && landmarks.storage[landmarkOffset + 2] == 0f)
                                    return@landmarkPosition null
                                // With a score channel, the fourth float after x, y and z holds
                                // the per-landmark score. A sentinel value there marks the
                                // landmark as missing even when its coordinates are non-zero.
                                if (landmarks.hasScore) {
                                    require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                                    if (landmarks.storage[landmarkOffset + 3] == SCORE_OF_INVALID_LANDMARK) return@landmarkPosition null
                                }

                                // Apply transformation.
                                landmarks.transform * make_float3(
                                    landmarks.storage[landmarkOffset],
                                    landmarks.storage[landmarkOffset + 1],
                                    landmarks.storage[landmarkOffset + 2]
                                )
                            }

                        // Add result.
                        predictions[predictionsIndex++] = if (position != null) {
                            // Resolve confidence.
                            val confidence =
                                if (!landmarks.hasScore) LandmarkObjectProperty.Score.fromFloat(
                                    landmarks.storage[landmarks.objectHeaderOffset + (objectIndex * landmarks.objectHeaderStride) + LandmarkObjectProperty.Score.offset]
                                ).toFloat() else {
                                    // Repeats the same handedness adjustment as the coordinate
                                    // lookup, so the score is read from the same landmark index as
                                    // the position.
                                    val landmarkDefinition = definition
                                        .let { landmarkDefinition ->
                                            if ((landmarks.metadata.flags and HasPerObjectHandedness) != HasPerObjectHandedness) landmarkDefinition
                                            else Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                                                landmarks.storage[landmarks.objectHeaderOffset + (landmarks.objectHeaderStride * objectIndex) + LandmarkObjectProperty.Handedness.offset]
                                            ).toInt()].let { objectHandedness ->
                                                if ((objectHandedness == Handedness.UNKNOWN) || (objectHandedness == landmarkDefinition.handedness()))
                                                    landmarkDefinition.removeHandedness()
                                                else landmarkDefinition
                                            }
                                        }
                                    // The score is read at the landmark's base offset + 3. When
                                    // the definition has no index, the elvis falls back to 0f.
                                    landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIndex ->
                                        require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                                        landmarks.storage[landmarks.landmarkOffset + (landmarks.landmarkObjectStride * objectIndex) + (landmarkIndex * landmarks.landmarkStride) + 3]
                                    } ?: 0f
                                }
                            // Without a score channel, every key point of the same object gets the
                            // same object-level confidence.
                            KeyPointPrediction(keyPoint, position, confidence)
                        } else null
                    }
                }
                // Returns the full-size array, nulls included, so that slot positions still encode
                // which landmarks and key point they came from.
                return@lazy predictions
            }

            override val keyPoints: Array<KeyPoint> by lazy {
                Array(keyPointPredictions.size) {
                    // Null slots still need a key point, so it is recovered from the slot
                    // position. With 3 key points, slot 4 maps to keyPointArray[4 % 3] =
                    // keyPointArray[1].
                    keyPointPredictions[it]?.keyPoint ?: keyPointArray[it % keyPointArray.size] as KeyPoint
                }
            }

            override val xCoordinates: FloatArray by lazy {
                FloatArray(keyPointPredictions.size) {
                    // Null slots give NaN. Resolved predictions whose score equals
                    // SCORE_OF_INVALID_LANDMARK, which can come from the object header score, also
                    // give NaN.
                    if (keyPointPredictions[it]?.score == SCORE_OF_INVALID_LANDMARK) Float.NaN else keyPointPredictions[it]?.x
                        ?: Float.NaN
                }
            }

            /**
             * Same NaN rule as xCoordinates, applied to y.
             */
            override val yCoordinates: FloatArray by lazy {
                FloatArray(keyPointPredictions.size) {
                    if (keyPointPredictions[it]?.score == SCORE_OF_INVALID_LANDMARK) Float.NaN else keyPointPredictions[it]?.y
                        ?: Float.NaN
                }
            }

            /**
             * Same NaN rule as xCoordinates, applied to z.
             */
            override val zCoordinates: FloatArray by lazy {
                FloatArray(keyPointPredictions.size) {
                    if (keyPointPredictions[it]?.score == SCORE_OF_INVALID_LANDMARK) Float.NaN else keyPointPredictions[it]?.z
                        ?: Float.NaN
                }
            }

            override val scores: FloatArray by lazy {
                FloatArray(keyPointPredictions.size) {
                    // Invalid or unresolved slots report a NaN score rather than the sentinel
                    // value itself.
                    if (keyPointPredictions[it]?.score == SCORE_OF_INVALID_LANDMARK) Float.NaN else keyPointPredictions[it]?.score
                        ?: Float.NaN
                }
            }

            /**
             * Built by a second, independent pass over storage rather than by filtering
             * keyPointPredictions. Its entries are therefore compact and lose the slot-position
             * layout.
             */
            override val notNull: KeyPointPredictions by lazy {
                object : KeyPointPredictions {

                    /**
                     * Each landmarks set contributes either all of its key points, in
                     * keyPointArray order, or none of them.
                     */
                    private val joints: Array<KeyPointPrediction?> by lazy {
                        val predictions = arrayOfNulls<KeyPointPrediction?>(
                            keyPointArray.size * landmarkArray.size
                        )
                        var predictionsIndex = 0

                        landmarkArray.forEach { landmarks ->
                            val objectIndexOrNull = landmarks.getObjectIndexByLabelAndHandedness(personId, handedness)
                            // Counts how many key points the current landmarks has added so far,
                            // so they can be rolled back if a later key point fails.
                            var landmarksKeyPointCount = 0
                            // A for loop is used instead of forEach so that break can leave this
                            // landmarks early.
                            for (point in keyPointArray) {
                                val keyPoint = point
                                val definition = keyPoint.toLandmarkDefinition()
                                // Throws NullPointerException when these landmarks hold no object
                                // for personId and handedness.
                                val objectIndex = objectIndexOrNull!!

                                // Resolve coordinates.
                                val landmarkDefinition =
                                    definition.let { landmarkDefinition ->
                                        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                                            // Uses the same handedness-stripping rule as the slot
                                            // view, so both views look up the same landmark
                                            // indices.
                                            Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                                                landmarks.storage[landmarks.objectHeaderOffset + (landmarks.objectHeaderStride * objectIndex) + LandmarkObjectProperty.Handedness.offset]
                                            ).toInt()].let { objectHandedness ->
                                                if ((objectHandedness == Handedness.UNKNOWN) || (objectHandedness == landmarkDefinition.handedness()))
                                                    landmarkDefinition.removeHandedness()
                                                else landmarkDefinition
                                            }
                                        } else landmarkDefinition
                                    }
                                // Null under the same three conditions as in the slot view: the
                                // index is missing, the landmark is at the origin, or its score is
                                // the sentinel.
                                val position =
                                    landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let landmarkPosition@{ landmarkIndex ->
                                        val landmarkOffset = landmarks.landmarkOffset +
                                                (landmarks.landmarkObjectStride * objectIndex) +
                                                (landmarkIndex * landmarks.landmarkStride)

                                        if (landmarks.storage[landmarkOffset] == 0f && landmarks.storage[landmarkOffset + 1] == 0f && landmarks.storage[landmarkOffset + 2] == 0f)
                                            return@landmarkPosition null
                                        if (landmarks.hasScore) {
                                            require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                                            if (landmarks.storage[landmarkOffset + 3] == SCORE_OF_INVALID_LANDMARK) return@landmarkPosition null
                                        }

                                        // Apply transformation.
                                        landmarks.transform * make_float3(
                                            landmarks.storage[landmarkOffset],
                                            landmarks.storage[landmarkOffset + 1],
                                            landmarks.storage[landmarkOffset + 2]
                                        )
                                    }

                                // Resolve confidence.
                                val confidence =
                                    if (!landmarks.hasScore) LandmarkObjectProperty.Score.fromFloat(
                                        landmarks.storage[landmarks.objectHeaderOffset + (objectIndex * landmarks.objectHeaderStride) + LandmarkObjectProperty.Score.offset]
                                    ).toFloat() else {
                                        // Recomputes the adjusted definition for the score lookup,
                                        // just as the position lookup does.
                                        val landmarkDefinition = definition
                                            .let { landmarkDefinition ->
                                                if ((landmarks.metadata.flags and HasPerObjectHandedness) != HasPerObjectHandedness) landmarkDefinition
                                                else Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                                                    landmarks.storage[landmarks.objectHeaderOffset + (landmarks.objectHeaderStride * objectIndex) + LandmarkObjectProperty.Handedness.offset]
                                                ).toInt()].let { objectHandedness ->
                                                    if ((objectHandedness == Handedness.UNKNOWN) || (objectHandedness == landmarkDefinition.handedness()))
                                                        landmarkDefinition.removeHandedness()
                                                    else landmarkDefinition
                                                }
                                            }
                                        // With a score channel, the confidence is the landmark's
                                        // fourth float. It falls back to 0f when no index exists.
                                        landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIndex ->
                                            require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                                            landmarks.storage[landmarks.landmarkOffset + (landmarks.landmarkObjectStride * objectIndex) + (landmarkIndex * landmarks.landmarkStride) + 3]
                                        } ?: 0f
                                    }

                                // Add result.
                                if ((position != null) && (confidence != SCORE_OF_INVALID_LANDMARK)) {
                                    // Counted only when both the position and the confidence are
                                    // valid. An object-level sentinel score therefore also rejects
                                    // the key point.
                                    ++landmarksKeyPointCount
                                    predictions[predictionsIndex++] =
                                        KeyPointPrediction(
                                            keyPoint,
                                            position,
                                            confidence
                                        )
                                } else {
                                    // A missing key point discards all key points of these landmarks.
                                    predictionsIndex -= landmarksKeyPointCount
                                    // Rewinding the index lets the next landmarks overwrite the
                                    // discarded slots. For example, with 3 key points, if the
                                    // first landmarks fills slots 0 to 2 and the second fails on
                                    // its third key point, the index drops from 5 back to 3.
                                    break
                                }
                            }
                        }
                        // Trims away the unused tail and any rolled-back entries. The result is
                        // empty when every landmarks set fails or keyPointArray is empty.
                        return@lazy predictions.copyOfRange(0, predictionsIndex)
                    }

                    override val keyPoints: Array<KeyPoint> by lazy {
                        // Every entry below joints.size was written in this pass, so `!!` only
                        // dereferences stored predictions.
                        Array(joints.size) { joints[it]!!.keyPoint }
                    }

                    override val xCoordinates: FloatArray by lazy {
                        FloatArray(joints.size) { joints[it]!!.x }
                    }

                    override val yCoordinates: FloatArray by lazy {
                        FloatArray(joints.size) { joints[it]!!.y }
                    }

                    override val zCoordinates: FloatArray by lazy {
                        FloatArray(joints.size) { joints[it]!!.z }
                    }

                    override val scores: FloatArray by lazy {
                        FloatArray(joints.size) { joints[it]!!.score }
                    }

                    /**
                     * The joints are already filtered, so asking for notNull again returns this
                     * same view.
                     */
                    override val notNull: KeyPointPredictions
                        get() = this
                }
            }
        }
    }

    /**
     * Resolves eagerly into a map keyed by key point. With several landmarks, a later landmarks
     * overwrites an earlier one's entry for the same key point, so only the last result survives.
     * A null value marks a missing position or an invalid confidence. An empty from gives an empty
     * map.
     */
    override fun resolvePoints(
        bodyPart: BodyPart,
        personId: Int,
        handedness: Handedness,
        vararg from: Landmarks
    ): Map<BodyParts.KeyPoint, KeyPointPrediction?> {
        // Only the KeyPoint leaves of the decomposed body part are resolved. Other decomposition
        // results are ignored.
        val keyPoints = bodyPart.decompose().filterIsInstance<BodyParts.KeyPoint>().toTypedArray()

        // Add all keyPoints to final coordinatesMap.
        val finalCoordinatesMap = mutableMapOf<BodyParts.KeyPoint, KeyPointPrediction?>()
        // Each landmarks is resolved independently. The iteration order decides which value
        // remains in the map.
        from.forEach { landmarks ->
            val objectIndexOrNull = landmarks.getObjectIndexByLabelAndHandedness(personId, handedness)
            keyPoints.forEach { point ->
                val keyPoint = point
                val definition = keyPoint.toLandmarkDefinition()
                // Throws NullPointerException when the person and handedness have no object in
                // these landmarks.
                val objectIndex = objectIndexOrNull!!

                // Resolve coordinates.
                val landmarkDefinition =
                    definition.let { landmarkDefinition ->
                        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                            // Object handedness is decoded from the header and used as an ordinal.
                            // An unknown or matching side strips the definition's handedness
                            // before the index lookup.
                            Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                                landmarks.storage[landmarks.objectHeaderOffset + (landmarks.objectHeaderStride * objectIndex) + LandmarkObjectProperty.Handedness.offset]
                            ).toInt()].let { objectHandedness ->
                                if ((objectHandedness == Handedness.UNKNOWN) || (objectHandedness == landmarkDefinition.handedness()))
                                    landmarkDefinition.removeHandedness()
                                else landmarkDefinition
                            }
                        } else landmarkDefinition
                    }
                // Null when the definition has no index, the landmark is at the origin, or its
                // per-landmark score is the sentinel. Otherwise it is the transformed x, y, z.
                val position =
                    landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let landmarkPosition@{ landmarkIndex ->
                        val landmarkOffset = landmarks.landmarkOffset +
                                (landmarks.landmarkObjectStride * objectIndex) +
                                (landmarkIndex * landmarks.landmarkStride)

                        // A landmark whose three coordinates are all exactly zero is reported as
                        // unresolved.
                        if (landmarks.storage[landmarkOffset] == 0f && landmarks.storage[landmarkOffset + 1] == 0f && landmarks.storage[landmarkOffset + 2] == 0f)
                            return@landmarkPosition null
                        if (landmarks.hasScore) {
                            require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                            // The per-landmark score sits at base offset + 3, directly after the
                            // coordinates.
                            if (landmarks.storage[landmarkOffset + 3] == SCORE_OF_INVALID_LANDMARK) return@landmarkPosition null
                        }

                        // Apply transformation.
                        landmarks.transform * make_float3(
                            landmarks.storage[landmarkOffset],
                            landmarks.storage[landmarkOffset + 1],
                            landmarks.storage[landmarkOffset + 2]
                        )
                    }

                // Resolve confidence.
                val confidence =
                    if (!landmarks.hasScore) LandmarkObjectProperty.Score.fromFloat(
                        landmarks.storage[landmarks.objectHeaderOffset + (objectIndex * landmarks.objectHeaderStride) + LandmarkObjectProperty.Score.offset]
                    ).toFloat() else {
                        // Uses the same handedness adjustment as the coordinate lookup so that
                        // position and score come from one landmark.
                        val landmarkDefinition = definition
                            .let { landmarkDefinition ->
                                if ((landmarks.metadata.flags and HasPerObjectHandedness) != HasPerObjectHandedness) landmarkDefinition
                                else Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                                    landmarks.storage[landmarks.objectHeaderOffset + (landmarks.objectHeaderStride * objectIndex) + LandmarkObjectProperty.Handedness.offset]
                                ).toInt()].let { objectHandedness ->
                                    if ((objectHandedness == Handedness.UNKNOWN) || (objectHandedness == landmarkDefinition.handedness()))
                                        landmarkDefinition.removeHandedness()
                                    else landmarkDefinition
                                }
                            }
                        // Reads the per-landmark score, or 0f when the definition has no index.
                        landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIndex ->
                            require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                            landmarks.storage[landmarks.landmarkOffset + (landmarks.landmarkObjectStride * objectIndex) + (landmarkIndex * landmarks.landmarkStride) + 3]
                        } ?: 0f
                    }

                // Add result.
                finalCoordinatesMap[point] = if ((position != null) && (confidence != SCORE_OF_INVALID_LANDMARK))
                    // Stored only when the position resolved and the confidence is not the invalid
                    // sentinel.
                    KeyPointPrediction(keyPoint, position, confidence)
                else null
            }
        }
        // The returned map is the mutable map built here, holding one entry per distinct key
        // point.
        return finalCoordinatesMap
    }
}
