/*
 * Reads and writes a flat float buffer of detected objects, where each object has a header of
 * per-object properties (handedness, score, label, region index, model transform) and a block of
 * landmark records. Each landmark record starts with x, y and z, followed by an optional score in
 * channel 3 and an optional ambiguity in channel 4. Every accessor uses the same addresses:
 * headers sit at objectHeaderOffset + objectHeaderStride * object + property offset, and landmarks
 * sit at landmarkOffset + landmarkObjectStride * object + landmarkStride * landmark. Helpers that
 * take a LandmarkDefinition first turn it into an index through the metadata map, dropping the
 * definition's hand when the object's handedness is unknown or matches it, and then reuse the
 * index-based readers. A validity test (position not all zero, and a score other than
 * SCORE_OF_INVALID_LANDMARK) gates the position readers, the bounding boxes and the counts, and
 * bounding boxes divide each point by its z.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemImage
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemPixel
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_rect

/**
 * 将指定物体与关节点的位置转换到平台/模型坐标系中
 * 并应用关键点的变换矩阵
 *
 * @param objectIdx 索引
 * @param landmarkIdx 关键点索引
 * @return 位置 float3
 */
fun Landmarks.getTransformedPosition(objectIdx: Int, landmarkIdx: Int): Float3 {
    // Applies the set-wide transform, not the per-object model transform returned by
    // getObjectModelTransform, to the first three channels of the record.
    val idx = landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride
    return this.transform * make_float3(storage[idx], storage[idx + 1], storage[idx + 2])
}

/**
 * 获取指定物体、指定关键点的置信度
 *
 * @param objectIdx 索引
 * @param landmarkIdx 关键点索引
 * @return 置信度值
 */
fun Landmarks.getScore(objectIdx: Int, landmarkIdx: Int): Float {
    // Throws IllegalArgumentException naming the channel format when there is no score channel;
    // the score is read from channel 3, right after x, y, z.
    require(
        hasScore,
        { "Landmarks.getScore: not supported with $channelFormat" }
    )
    return storage[
        landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * landmarkIdx + 3
    ]
}

/**
 * 获取指定物体、指定关键点的歧义度
 *
 * @param objectIdx 索引
 * @param landmarkIdx 关键点索引
 * @return 歧义度值
 */
fun Landmarks.getAmbiguity(objectIdx: Int, landmarkIdx: Int): Float {
    // Ambiguity is channel 4 of the record; without that channel the require throws
    // IllegalArgumentException.
    require(
        hasAmbiguity,
        { "Landmarks.getAmbiguity: not supported with $channelFormat" }
    )
    return storage[
        landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * landmarkIdx + 4
    ]
}

//
// Helpers using LandmarkDefinition instead of the landmark index
//

/**
 * 获取指定目标、指定关键点项的下标索引
 *
 * @param objectIdx 索引
 * @param ld 关键点项
 * @return 返回转换后的下标
 */
fun Landmarks.getIndexForLandmark(objectIdx: Int, ld: LandmarkDefinition): Int? {
    // The definition is rewritten only when the metadata flags declare per-object handedness;
    // otherwise it is looked up exactly as given.
    var landmarkDefinition = ld
    // 当元数据带有手性标志(0x20)时
    if (metadata.flags and HasPerObjectHandedness == HasPerObjectHandedness) {
        // The decoded header value is used as an ordinal into Handedness.entries, so a value
        // outside the enum's range throws IndexOutOfBoundsException.
        val objectHandedness = LandmarkObjectProperty.Handedness.fromFloat(
            storage[
                objectHeaderOffset + objectIdx * objectHeaderStride +
                        LandmarkObjectProperty.Handedness.offset
            ]
        ).let { Handedness.entries[it.toInt()] }
        // An unknown or matching handedness strips the hand from the definition, so a left-hand
        // definition finds the generic index on a left-hand object. A left-hand definition on a
        // right-hand object keeps its hand and resolves only if the map holds that handed form.
        if (objectHandedness == Handedness.UNKNOWN ||
            objectHandedness == ld.handedness()
        ) {
            landmarkDefinition = ld.removeHandedness()
        }
    }
    // Null when the definition, stripped or not, is absent from the metadata map; the callers
    // below treat null as "not available".
    return metadata.landmarkDefinitionToIndex[landmarkDefinition]
}

/**
 * 通过最新的关键点数据源，将传入的关键点修正为正确的关键点
 *
 * @param objectIdx 索引
 * @param ld 关键点项
 * @return 返回转换后的关键点项
 */
fun Landmarks.correctLandmark(objectIdx: Int, ld: LandmarkDefinition): LandmarkDefinition {
    // Repeats the handedness rule of getIndexForLandmark but returns the resolved definition
    // rather than its index; a change to that rule must be made here, in getIndexForLandmark and
    // in isValidLandmark alike.
    var landmarkDefinition = ld
    if (metadata.flags and HasPerObjectHandedness == HasPerObjectHandedness) {
        val objectHandedness = LandmarkObjectProperty.Handedness.fromFloat(
            storage[
                objectHeaderOffset + objectIdx * objectHeaderStride +
                        LandmarkObjectProperty.Handedness.offset
            ]
        ).let { Handedness.entries[it.toInt()] }

        if (objectHandedness == Handedness.UNKNOWN ||
            objectHandedness == ld.handedness()
        ) {
            landmarkDefinition = ld.removeHandedness()
        }
    }
    return landmarkDefinition
}

/**
 * 获取指定索引目标的关键点数据源位置，若是有效点则返回坐标
 *
 * @param objectIdx 索引
 * @param ld 关键点定义
 * @param validate 是否处于校验状态
 * @return 返回关键点的三维坐标
 */
fun Landmarks.getRawPositionByLandmark(
    objectIdx: Int,
    ld: LandmarkDefinition,
    validate: Boolean = false
): Float3? {
    // Null when the definition does not resolve, or when validate is set and the landmark fails
    // the zero-position or invalid-score test; the position returned has no transform applied.
    val i = getIndexForLandmark(objectIdx, ld)
    if (i != null) {
        if (validate) {
            if (!isValidLandmark(objectIdx, i)) {
                return null
            }
        }
        return getRawPosition(objectIdx, i)
    }
    return null
}

/**
 * 获取指定索引目标的2D关键点数据源位置，若是有效点则返回坐标
 *
 * @param objectIdx 索引
 * @param ld 关键点定义
 * @param validate 是否处于校验状态
 * @return 返回关键点的二维坐标
 */
fun Landmarks.getRaw2DPositionByLandmark(
    objectIdx: Int,
    ld: LandmarkDefinition,
    validate: Boolean = false
): Float2? {
    // Reads only x and y of the resolved landmark, with no transform; validation uses the same
    // test as the 3D variant.
    val i = getIndexForLandmark(objectIdx, ld)
    if (i != null) {
        if (validate) {
            if (!isValidLandmark(objectIdx, i)) {
                return null
            }
        }
        val idx = landmarkOffset + landmarkObjectStride * objectIdx + i * landmarkStride
        return make_float2(storage[idx], storage[idx + 1])
    }
    return null
}

/**
 * 将指定物体与关节点的位置转换到平台/模型坐标系中获取位置
 * 并应用关键点的变换矩阵
 *
 * @param objectIdx 索引
 * @param ld 关键点定义
 * @param validate 是否处于校验状态
 * @return 位置 float3
 */
fun Landmarks.getTransformedPositionByLandmark(
    objectIdx: Int,
    ld: LandmarkDefinition,
    validate: Boolean = true
): Float3? {
    // Unlike the raw variants, validation defaults to on here, so an invalid landmark yields null
    // unless the caller passes false.
    val i = getIndexForLandmark(objectIdx, ld)
    if (i != null) {
        if (validate) {
            if (!isValidLandmark(objectIdx, i)) {
                return null
            }
        }
        return getTransformedPosition(objectIdx, i)
    }
    return null
}

/**
 * 根据指定关键点定义获取到对应关键点置信度
 *
 * @param objectIdx 索引
 * @param ld 关键点定义
 * @return 置信度值
 */
fun Landmarks.getScoreByLandmark(objectIdx: Int, ld: LandmarkDefinition): Float =
    getIndexForLandmark(objectIdx, ld)?.let { i ->
        require(
            hasScore,
            { "Landmarks.getScore: not supported with $channelFormat" }
        )
        // An unresolvable definition yields 0 without checking hasScore; only a resolved
        // definition reaches the require, so a missing score channel throws only for landmarks
        // that exist in the map.
        storage[
            landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * i + 3
        ]
    } ?: 0.0f

/**
 * 根据指定关键点定义宽容获取到对应关键点置信度
 *
 * @param objectIdx 索引
 * @param ld 关键点定义
 * @return 置信度值
 */
fun Landmarks.getScoreByLandmarkLenient(objectIdx: Int, ld: LandmarkDefinition): Float {
    // 如果关键点对象没有置信度数据，退回到返回对象的整体置信度
    if (!hasScore) {
        // Falls back to the object header score decoded through the Score property, so formats
        // without per-landmark scores still give a value.
        return LandmarkObjectProperty.Score.fromFloat(
            storage[objectHeaderOffset + objectIdx * objectHeaderStride + LandmarkObjectProperty.Score.offset]
        ).toFloat()
    }

    // 否则按照索引获取关键点置信度
    return getIndexForLandmark(objectIdx, ld)?.let { i ->
        require(
            hasScore,
            { "Landmarks.getScore: not supported with $channelFormat" }
        )
        // hasScore is known to be true past the early return, so this require cannot fail; the
        // return exits the whole function from inside the let, and an unresolved definition still
        // gives 0.
        return storage[
            landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * i + 3
        ]
    } ?: 0.0f
}

/**
 * 根据指定关键点定义获取到对应关键点歧义度
 *
 * @param objectIdx 索引
 * @param ld 关键点定义
 * @return 歧义度值
 */
fun Landmarks.getAmbiguityByLandmark(objectIdx: Int, ld: LandmarkDefinition): Float =
    getIndexForLandmark(objectIdx, ld)?.let { i ->
        require(
            hasAmbiguity,
            { "Landmarks.getAmbiguity: not supported with $channelFormat" }
        )
        // An unresolvable definition returns 1, the opposite default to the score helper's 0,
        // while a resolved one needs the ambiguity channel.
        storage[
                landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * i + 4
        ]
    } ?: 1.0f

/**
 * 映射物体关键点矩阵向量，将矩阵中的元素转换为映射器中自定义表达的数据项
 * eg: 通过映射器将 float -> 自定义类型等
 *
 * @param objectIdx 索引
 * @param objectCount 物体数量
 * @param unaryOperator 映射器
 * @return 返回映射后的集合
 */
fun <T> Landmarks.mapObjectVectors(
    objectIdx: Int,
    objectCount: Int = 1,
    unaryOperator: (Float, Float, Float) -> T
): Collection<T> {
    // The range runs from the first landmark of objectIdx to the first landmark of objectIdx +
    // objectCount, covering whole object blocks.
    val firstVectorIndex =
        landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * 0
    val lastVectorIndex =
        landmarkOffset + landmarkObjectStride * (objectIdx + objectCount) + landmarkStride * 0
    // Vectors are counted and stepped by channelFormat.size, not landmarkStride; for example, a
    // 60-float object block with a 5-channel format gives 12 vectors per object, and 24 for
    // objectCount 2.
    val numVectors = (lastVectorIndex - firstVectorIndex) / channelFormat.size
    val result = ArrayList<T>(numVectors)
    for (vi in 0 until numVectors) {
        val base = firstVectorIndex + vi * channelFormat.size
        // Only the first three channels reach the operator; score and ambiguity are not passed on.
        val vector = Triple(
            storage[base],
            storage[base + 1],
            storage[base + 2]
        )
        result.add(unaryOperator(vector.first, vector.second, vector.third))
    }
    return result
}

/**
 * 扁平化所有物体的关键点，将其中的元素转换为映射器中自定义表达的数据项
 *  eg: 通过映射器将 float -> 自定义类型等
 *
 * @param unaryOperator 映射器
 * @return 返回映射后的集合
 */
inline fun <reified T> Landmarks.flatMapObjectsVectors(unaryOperator: (Float, Float, Float) -> T): List<T> {
    // One entry per landmark of every object, in object-major order; zero objects or zero
    // landmarks give an empty list.
    val numEntries = numObjects * numLandmarks
    return Array(numEntries) { entryIndex ->
        val objectIdx = entryIndex / numLandmarks
        // Division and remainder split the flat entry index; with 17 landmarks, entry 20 is object
        // 1, landmark 3.
        val vi = entryIndex % numLandmarks
        val index = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * vi
        unaryOperator(
            storage[index],
            storage[index + 1],
            storage[index + 2]
        )
    }.asList()
}

/**
 * 获取指定目标的手性
 *
 * @param objectIdx 索引
 * @return 返回手性的枚举类型
 */
fun Landmarks.getObjectHandedness(objectIdx: Int): Handedness {
    // Same ordinal decoding as in getIndexForLandmark, without any stripping or flag check.
    return LandmarkObjectProperty.Handedness.fromFloat(
        storage[
                objectHeaderOffset + objectIdx * objectHeaderStride +
                        LandmarkObjectProperty.Handedness.offset
        ]
    ).let { Handedness.entries[it.toInt()] }
}

/**
 * 获取指定目标的置信度浮点数据
 *
 * @param objectIdx 索引
 * @return 返回置信度浮点数据
 */
fun Landmarks.getObjectScore(objectIdx: Int) =
    LandmarkObjectProperty.Score.fromFloat(
        storage[
                objectHeaderOffset + objectIdx * objectHeaderStride +
                        LandmarkObjectProperty.Score.offset
        ]
    ).toFloat()

/**
 * 根据目标索引获取目标标签
 *
 * @param objectIdx 索引
 * @return 标签
 */
fun Landmarks.getObjectLabel(objectIdx: Int): Int =
    LandmarkObjectProperty.Label.fromFloat(
        storage[
                objectHeaderOffset + objectIdx * objectHeaderStride +
                        LandmarkObjectProperty.Label.offset
        ]
    ).toInt()

/**
 * 根据传入的目标标签获取第一个匹配的目标索引
 *
 * @param label 标签
 * @return 目标索引
 */
fun Landmarks.getObjectIndexByLabel(label: Int): Int? {
    // Linear scan in object order that returns the lowest matching index, or null when nothing
    // matches or there are no objects.
    for (obj in 0 until numObjects) {
        if (label == LandmarkObjectProperty.Label.fromFloat(
                storage[
                        objectHeaderOffset + obj * objectHeaderStride +
                                LandmarkObjectProperty.Label.offset
                ]
            ).toInt()
        )
            return obj
    }
    return null
}

/**
 * 根据目标标签和手性求取目标索引
 *
 * @param label 标签
 * @param handedness 手性
 * @return 目标索引
 */
fun Landmarks.getObjectIndexByLabelAndHandedness(
    label: Int,
    handedness: Handedness
): Int? {
    // Both label and decoded handedness must match; UNKNOWN matches only objects stored as
    // UNKNOWN, since no stripping is done here.
    for (obj in 0 until numObjects) {
        if (label == LandmarkObjectProperty.Label.fromFloat(
                storage[
                        objectHeaderOffset + obj * objectHeaderStride +
                                LandmarkObjectProperty.Label.offset
                ]
            ).toInt() && handedness == LandmarkObjectProperty.Handedness.fromFloat(
                storage[
                        objectHeaderOffset + obj * objectHeaderStride +
                                LandmarkObjectProperty.Handedness.offset
                ]
            ).let { Handedness.entries[it.toInt()] }
        ) {
            return obj
        }
    }
    return null
}

/**
 * 获取指定目标的感兴趣区域索引
 *
 * @param objectIdx 索引
 * @return 感兴趣区域索引
 */
fun Landmarks.getRegionOfInterestIndex(objectIdx: Int): Int {
    // The index is stored as a float in the header and converted to Int through the property's
    // decoder.
    val o = objectHeaderOffset + objectIdx * objectHeaderStride + LandmarkObjectProperty.RegionOfInterestIndex.offset
    return LandmarkObjectProperty.RegionOfInterestIndex.fromFloat(storage[o]).toInt()
}

/***
 * 将全部的标记对象映射为另一数据对象
 * eg: 对每个目标做某件事
 *
 */
inline fun <T> Landmarks.mapEachObjectIdx(transform: (obj: Int) -> T): List<T> {
    // Results keep object order, with capacity preset to numObjects; because the function is
    // inline, transform may return from the enclosing function.
    val result = ArrayList<T>(numObjects)
    for (obj in 0 until numObjects) {
        result.add(transform(obj))
    }
    return result
}

/**
 * 对指定目标的每个关键点，以原始存储数组及其起始下标进行映射
 *
 */
inline fun <reified T> Landmarks.mapObjectRaw(
    objectIdx: Int,
    transform: (FloatArray, Int) -> T
): Array<T> {
    // The callback receives the storage array and the base index of each landmark, so it reads
    // whichever channels it needs; reified T is what allows building the Array.
    return Array(numLandmarks) { vertexIndex ->
        transform(
            storage,
            landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * vertexIndex
        )
    }
}

/**
 * Calls transform once for each object index from 0 to numObjects - 1 and collects nothing.
 */
inline fun Landmarks.forEachObjectIdx(transform: (obj: Int) -> Unit) {
    for (obj in 0 until numObjects) {
        transform(obj)
    }
}

/**
 * 获取指定目标的模型变换矩阵
 *
 * @param objectIdx 索引
 * @return Float4x4 矩阵
 */
fun Landmarks.getObjectModelTransform(objectIdx: Int): Float4x4 {
    // The matrix is read from the header only when versionNumber lies within the property's
    // version range; outside it the identity matrix is returned.
    return LandmarkObjectProperty.ModelTransform.let { prop ->
        Float4x4(
            if (versionNumber in prop.fromVersion..prop.toVersion) {
                val offset = objectHeaderOffset +
                        objectHeaderStride * objectIdx +
                        prop.offset
                // sliceArray copies prop.size floats into a new array, so the matrix does not
                // share memory with storage.
                storage.sliceArray(offset until (offset + prop.size))
            } else {
                when (prop) {
                    LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                    else -> FloatArray(prop.size)
                }
            }
        )
    }
}

/**
 * 设置指定目标的模型变换矩阵
 *
 * @param objectIdx 索引
 * @param transform 变换矩阵
 */
fun MutableLandmarks.setObjectModelTransform(objectIdx: Int, transform: Float4x4) {
    // Writes every element of transform.m in order starting at the property's header offset,
    // without the version-range check the getter makes.
    val property = LandmarkObjectProperty.ModelTransform
    transform.m.forEachIndexed { i, v ->
        storage[
            objectHeaderOffset + objectHeaderStride * objectIdx + property.offset + i
        ] = v
    }
}

/**
 * 遍历关键点对象的有效向量，可选偏移和执行计数
 *
 * @param objectOffset 偏移
 * @param objectCount 计数
 * @param unaryOperator 回调，参数包括 x,y,z 三维坐标
 */
inline fun Landmarks.forEachValidVector(
    objectOffset: Int,
    objectCount: Int,
    unaryOperator: (x: Float, y: Float, z: Float) -> Unit
) {
    // The end index is clamped to numObjects, so an objectCount that runs past the last object
    // stops at the final object's block.
    val firstVectorIndex =
        landmarkOffset + landmarkObjectStride * objectOffset + landmarkStride * 0
    val lastVectorIndex = landmarkOffset + (landmarkObjectStride *
            minOf((objectOffset + objectCount), numObjects)) + landmarkStride * 0
    val step = channelFormat.size
    for (index in firstVectorIndex until lastVectorIndex step step) {
        // Only the score is tested, so a vector at the origin is still passed on, unlike in
        // isValidLandmark; without a score channel every vector is visited.
        if (!hasScore || storage[index + 3] != SCORE_OF_INVALID_LANDMARK) {
            unaryOperator(storage[index], storage[index + 1], storage[index + 2])
        }
    }
}

/**
 * 判断当前关键点标记是否有效
 * 坐标不全为0，且（若有置信度）置信度不为-1，支持根据目标手性修正传入的关键点
 *
 * @param objectIdx 索引
 * @param landmarkDefinition 关键点数据源
 * @return Boolean
 */
fun Landmarks.isValidLandmark(
    objectIdx: Int,
    landmarkDefinition: LandmarkDefinition
): Boolean {
    // Applies the same handedness resolution as getIndexForLandmark before the index lookup.
    var ld = landmarkDefinition
    if (metadata.flags and HasPerObjectHandedness == HasPerObjectHandedness) {
        val objectHandedness = LandmarkObjectProperty.Handedness.fromFloat(
            storage[
                objectHeaderOffset + objectIdx * objectHeaderStride +
                        LandmarkObjectProperty.Handedness.offset
            ]
        ).let { Handedness.entries[it.toInt()] }

        if (objectHandedness == Handedness.UNKNOWN ||
            objectHandedness == ld.handedness()
        ) {
            ld = ld.removeHandedness()
        }
    }
    val i = metadata.landmarkDefinitionToIndex[ld]
    return i?.let { index ->
        val idx: Int =
            landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
        // Valid means the three coordinates are not all zero and, when scores exist, the score
        // differs from SCORE_OF_INVALID_LANDMARK; an unresolved definition gives false.
        !(storage[idx] == 0.0f && storage[idx + 1] == 0.0f &&
                storage[idx + 2] == 0.0f)
                && (!hasScore || storage[
            landmarkOffset +
                    landmarkObjectStride * objectIdx +
                    index * landmarkStride + 3
        ] != SCORE_OF_INVALID_LANDMARK)
    } ?: false
}


/**
 * Index-based form of the same validity test, with no handedness resolution.
 */
fun Landmarks.isValidLandmark(
    objectIdx: Int,
    landmarkIdx: Int
): Boolean {
    val idx = landmarkOffset +
            landmarkObjectStride * objectIdx + landmarkStride * landmarkIdx
    return !(storage[idx] == 0.0f && storage[idx + 1] == 0.0f &&
            storage[idx + 2] == 0.0f)
            && (!hasScore || storage[
        landmarkOffset +
                landmarkObjectStride * objectIdx +
                landmarkIdx * landmarkStride + 3
    ] != SCORE_OF_INVALID_LANDMARK)
}

/**
 * Returns the definitions whose landmarks pass the validity test, in the iteration order of the
 * metadata's index map; handedness is not resolved, so definitions come back as the map stores
 * them.
 */
fun Landmarks.validLandmarkDefinitions(objectIdx: Int): List<LandmarkDefinition> {
    return metadata.indexToLandmarkDefinition.filter { (index, _) ->
        val idx: Int =
            landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
        !(storage[idx] == 0.0f && storage[idx + 1] == 0.0f &&
                storage[idx + 2] == 0.0f)
                && (!hasScore || storage[
            landmarkOffset +
                    landmarkObjectStride * objectIdx +
                    index * landmarkStride + 3
        ] != SCORE_OF_INVALID_LANDMARK)
    }.values.toList()
}

/**
 * Counts valid landmarks whose ambiguity is strictly above threshold, so at the default 0.5 an
 * ambiguity of exactly 0.5 is not counted. getAmbiguity throws when the format lacks the ambiguity
 * channel and any landmark is valid.
 */
fun Landmarks.numAmbiguousJoints(objectIdx: Int, threshold: Float = 0.5f): Int {
    var count = 0
    metadata.indexToLandmarkDefinition.filter { (index, _) ->
        val idx: Int =
            landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
        !(storage[idx] == 0.0f && storage[idx + 1] == 0.0f &&
                storage[idx + 2] == 0.0f)
                && (!hasScore || storage[
            landmarkOffset +
                    landmarkObjectStride * objectIdx +
                    index * landmarkStride + 3
        ] != SCORE_OF_INVALID_LANDMARK)
    }.forEach { (index, _) ->
        val ambiguity = getAmbiguity(objectIdx, index)
        if (ambiguity > threshold) {
            count += 1
        }
    }
    return count
}

/**
 * 根据相机坐标系下的关键点和相机到图像的变换计算边界框
 *
 * @param landmarksInCamera 关键点
 * @param camera 摄像机
 * @param objectIdx 索引
 * @param lds 关键点数据源，为空时使用全部关键点
 * @return Float4 边界框
 */
fun getBoundingBoxFromCameraCoordinates(
    landmarksInCamera: Landmarks,
    camera: Camera,
    objectIdx: Int,
    lds: List<LandmarkDefinition> = emptyList()
): Float4? = landmarksInCamera.let { landmarks ->
    require(
        landmarks.metadata.flags and CoordinateSystemCamera == CoordinateSystemCamera,
        { "Requires camera coordinates (4) but got " +
                "${landmarks.metadata.flags}" }
    )
    // The product applies the landmark set's transform first and the camera projection second.
    val cameraToImageTransform = camera.cameraToImageTransform
    // A non-empty list restricts the box to those definitions, matched exactly without handedness
    // resolution; an empty list uses every landmark of the object.
    if (lds.isNotEmpty()) {
        getBoundingBoxOfLandmarkDefinitions(
            landmarks,
            objectIdx,
            lds,
            cameraToImageTransform * landmarks.transform
        )
    } else {
        getBoundingBox(
            landmarks,
            cameraToImageTransform * landmarks.transform,
            objectIdx
        )
    }
}

/**
 * 根据指定图像坐标生成对应的边界框
 *
 * @param landmarksInImageOrPixelCoordinates 经过映射后的图像坐标和像素坐标
 * @param objectIdx 索引
 * @return Float4 边界框数据
 */
fun getBoundingBox(landmarksInImageOrPixelCoordinates: Landmarks, objectIdx: Int): Float4? =
    landmarksInImageOrPixelCoordinates.let { landmarks ->
        require(
            landmarks.metadata.flags and CoordinateSystemPixel == CoordinateSystemPixel ||
                    landmarks.metadata.flags and CoordinateSystemImage == CoordinateSystemImage,
            {
                "Requires pixel or image coordinates" +
                        " (128 or 2), but got " +
                        "${landmarks.metadata.flags}"
            }
        )
        // An identity transform is passed as null so the helper skips the matrix multiply; points
        // are still divided by z.
        val modelTransform = landmarks.transform
        getBoundingBox(
            landmarks,
            if (modelTransform == Float4x4.identity) null else modelTransform,
            objectIdx
        )
    }

/**
 * 生成边界框私有函数
 *
 * @param landmarks 关键点
 * @param transform 模型变换
 * @param objectIdx 索引
 * @return Float4
 */
private fun getBoundingBox(
    landmarks: Landmarks,
    transform: Float4x4?,
    objectIdx: Int
): Float4? {
    val firstVectorIndex =
        landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                landmarks.landmarkStride * 0
    // Covers the landmark block of this one object; the clamp makes the range empty when objectIdx
    // is at or past numObjects.
    val lastVectorIndex = landmarks.landmarkOffset +
            (landmarks.landmarkObjectStride *
                    minOf(objectIdx + 1, landmarks.numObjects)) +
            landmarks.landmarkStride * 0
    val step = landmarks.channelFormat.size
    // Bounds start at opposite infinities so that the first counted point sets all four.
    var maxX: Float = Float.NEGATIVE_INFINITY
    var maxY: Float = Float.NEGATIVE_INFINITY
    var minX: Float = Float.POSITIVE_INFINITY
    var minY: Float = Float.POSITIVE_INFINITY
    // Only the invalid-score test is applied here, so points at the origin also count.
    for (index in firstVectorIndex until lastVectorIndex step step) {
        if (!landmarks.hasScore ||
            landmarks.storage[index + 3] != SCORE_OF_INVALID_LANDMARK
        ) {
            val v = make_float3(
                landmarks.storage[index],
                landmarks.storage[index + 1],
                landmarks.storage[index + 2]
            ).let {
                if (transform != null) {
                    transform * it
                } else {
                    it
                }
            }
            // Perspective divide: (2, 4, 2) becomes (1, 2). A NaN result fails every comparison
            // and leaves the bounds unchanged.
            val nx = v.x / v.z
            val ny = v.y / v.z
            if (nx < minX) {
                minX = nx
            }
            if (ny < minY) {
                minY = ny
            }
            if (nx > maxX) {
                maxX = nx
            }
            if (ny > maxY) {
                maxY = ny
            }
        }
    }
    // When no point was counted, the bounds stay infinite and null is returned.
    return if (minX != Float.POSITIVE_INFINITY &&
        minY != Float.POSITIVE_INFINITY &&
        maxX != Float.NEGATIVE_INFINITY &&
        maxY != Float.NEGATIVE_INFINITY
    ) {
        // The result is x, y, width, height; points (1, 2) and (3, 1) give (1, 1, 2, 1).
        make_rect(minX, minY, maxX - minX, maxY - minY)
    } else {
        null
    }
}

/**
 * 获得指定关键点定义中有效顶点的边界框
 *
 * @param landmarks 关键点
 * @param objectIdx 索引
 * @param landmarkDefinitions 参与计算的关键点定义
 * @param transform 变换矩阵，为空时不做变换
 * @return 边界框，没有有效顶点时为空
 */
private fun getBoundingBoxOfLandmarkDefinitions(
    landmarks: Landmarks,
    objectIdx: Int,
    landmarkDefinitions: List<LandmarkDefinition>,
    transform: Float4x4?
): Float4? {
    var maxX: Float = Float.NEGATIVE_INFINITY
    var maxY: Float = Float.NEGATIVE_INFINITY
    var minX: Float = Float.POSITIVE_INFINITY
    var minY: Float = Float.POSITIVE_INFINITY
    // Keeps map entries whose definition is in the list, by equality, and whose landmark passes
    // the zero-position and invalid-score tests.
    landmarks.metadata.indexToLandmarkDefinition.filter { (i, ld) ->
        ld in landmarkDefinitions &&
                run {
                    val idx = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                            landmarks.landmarkStride * i

                    !(landmarks.storage[idx] == 0.0f &&
                            landmarks.storage[idx + 1] == 0.0f &&
                            landmarks.storage[idx + 2] == 0.0f)
                            && (!landmarks.hasScore ||
                            landmarks.storage[
                                landmarks.landmarkOffset +
                                        landmarks.landmarkObjectStride * objectIdx +
                                        i * landmarks.landmarkStride + 3
                            ] != SCORE_OF_INVALID_LANDMARK)
                }
    }.map { (landmarkIndex, _) ->
        landmarks.getRawPosition(objectIdx, landmarkIndex)
    }.forEach { p ->
        val v = p.let {
            if (transform != null) {
                transform * it
            } else {
                it
            }
        }
        // Uses the same projection and min/max tracking as the private getBoundingBox, so both
        // return boxes in the same form.
        val nx = v.x / v.z
        val ny = v.y / v.z
        if (nx < minX) {
            minX = nx
        }
        if (ny < minY) {
            minY = ny
        }
        if (nx > maxX) {
            maxX = nx
        }
        if (ny > maxY) {
            maxY = ny
        }
    }
    // Null when none of the listed definitions was present and valid.
    return if (minX != Float.POSITIVE_INFINITY && minY != Float.POSITIVE_INFINITY &&
        maxX != Float.NEGATIVE_INFINITY && maxY != Float.NEGATIVE_INFINITY
    ) {
        make_rect(minX, minY, maxX - minX, maxY - minY)
    } else {
        null
    }
}

/**
 * True only when every given definition has a valid transformed position and a score strictly
 * above scoreThreshold. If both width and height are given, each point must also lie within [0,
 * width] by [0, height], inclusive. With no definitions the result is true.
 */
fun Landmarks.allAreReliable(
    objectIdx: Int,
    scoreThreshold: Float,
    width: Float? = null,
    height: Float? = null,
    vararg landmarkDefinitions: LandmarkDefinition
): Boolean {
    // A range is built only for a non-null dimension; if either dimension is null the bounds test
    // is skipped entirely.
    val validX = width?.let { 0.0f..it }
    val validY = height?.let { 0.0f..it }
    return landmarkDefinitions.all { ld ->
        getTransformedPositionByLandmark(objectIdx, ld, true)?.let { p ->
            val inBounds = (width == null || height == null || (validX?.contains(p.x) == true && validY?.contains(
                p.y
            ) == true))
            // getScoreByLandmark throws here when the format has no score channel, because the
            // definition has already resolved.
            getScoreByLandmark(objectIdx, ld) > scoreThreshold && inBounds
        } ?: false
    }
}

/**
 * Returns the result of toMutableLandmarks with every object's landmark positions rewritten
 * through that object's own model transform.
 */
fun Landmarks.copyWithValuesInModelCoordinates(): MutableLandmarks {
    val mutableLandmarks = toMutableLandmarks()
    // The set-wide transform is inverted once and shared by all objects.
    val inverseTransform = mutableLandmarks.transform.inverse()
    for (obj in 0 until mutableLandmarks.numObjects) {
        val modelTransform = mutableLandmarks.getObjectModelTransform(obj)
        // The product applies the inverse set transform first and then the object's model
        // transform; with an identity set transform and a model translation by (1, 0, 0), the
        // point (0, 0, 0) becomes (1, 0, 0).
        val t = modelTransform * inverseTransform
        val tMat = t.m
        for (index in mutableLandmarks.landmarkOffset +
             mutableLandmarks.landmarkObjectStride * obj +
             mutableLandmarks.landmarkStride * 0 until
             mutableLandmarks.landmarkOffset +
             mutableLandmarks.landmarkObjectStride *
             minOf(obj + 1, mutableLandmarks.numObjects) +
             mutableLandmarks.landmarkStride * 0 step mutableLandmarks.channelFormat.size
        ) {
            val x = mutableLandmarks.storage[index]
            val y = mutableLandmarks.storage[index + 1]
            val z = mutableLandmarks.storage[index + 2]
            // The matrix is read column-major, with m[12..14] as translation and m[3], m[7],
            // m[11], m[15] giving w, and each coordinate is divided by w. x, y and z are read
            // before any write, so the in-place update uses the original values.
            val w = tMat[3] * x + tMat[7] * y + tMat[11] * z + tMat[15]
            mutableLandmarks.storage[index] = (tMat[0] * x + tMat[4] * y + tMat[8] * z + tMat[12]) / w
            mutableLandmarks.storage[index + 1] = (tMat[1] * x + tMat[5] * y + tMat[9] * z + tMat[13]) / w
            mutableLandmarks.storage[index + 2] = (tMat[2] * x + tMat[6] * y + tMat[10] * z + tMat[14]) / w
        }
    }
    return mutableLandmarks
}

/**
 * 复制 [copyNumObjects] 个目标
 * 从 [sourceObjectOffset]
 * 到 [targetLandmarks] 的 [targetObjectOffset]
 *
 * @param sourceObjectOffset 源目标偏移
 * @param targetObjectOffset 目标偏移
 * @param copyNumObjects 复制的目标数量
 * @param targetLandmarks 目标关键点
 */
fun Landmarks.copyInto(
    sourceObjectOffset: Int,
    targetObjectOffset: Int,
    copyNumObjects: Int,
    targetLandmarks: MutableLandmarks
) {
    // Equal metadata ties both buffers to one channel layout; the next two checks cover the upper
    // ends of the target and source ranges.
    require(targetLandmarks.metadata == metadata)
    require(
        targetLandmarks.numObjects >=
                targetObjectOffset + copyNumObjects
    )
    require(copyNumObjects <= numObjects - sourceObjectOffset)
    // Headers are copied first as one contiguous block, with both source and destination positions
    // computed from this instance's objectHeaderOffset and objectHeaderStride.
    storage.copyInto(
        destination = targetLandmarks.storage,
        destinationOffset = objectHeaderOffset +
                objectHeaderStride * targetObjectOffset,
        startIndex = objectHeaderOffset +
                objectHeaderStride * sourceObjectOffset,
        endIndex = objectHeaderOffset +
                objectHeaderStride * (sourceObjectOffset + copyNumObjects)
    )

    // Landmark blocks are copied second, from this instance's layout to the target's
    // landmarkOffset and landmarkObjectStride; copyInto throws IndexOutOfBoundsException if a
    // range leaves either array.
    storage.copyInto(
        destination = targetLandmarks.storage,
        destinationOffset = targetLandmarks.landmarkOffset +
                targetLandmarks.landmarkObjectStride * targetObjectOffset +
                targetLandmarks.landmarkStride * 0,
        startIndex = landmarkOffset +
                landmarkObjectStride * sourceObjectOffset +
                landmarkStride * 0,
        endIndex = landmarkOffset +
                landmarkObjectStride * (sourceObjectOffset + copyNumObjects) +
                landmarkStride * 0
    )
}

/**
 * 获取关键点的原始三维坐标
 *
 * @param objectIdx 索引
 * @param landmarkIdx 关键点索引
 * @return 原始坐标
 */
fun Landmarks.getRawPosition(objectIdx: Int, landmarkIdx: Int): Float3 {
    // Requires at least the x, y and z channels and returns the stored coordinates without any
    // transform.
    require(channelFormat.size >= 3)
    val idx = landmarkOffset +
            landmarkObjectStride * objectIdx + landmarkStride * landmarkIdx
    return make_float3(storage[idx], storage[idx + 1], storage[idx + 2])
}
