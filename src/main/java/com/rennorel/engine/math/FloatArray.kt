/*
 * Treats float arrays as vectors for element-wise arithmetic, length, normalization, L2 distance,
 * dot product and cosine measures. The element-wise operators throw on a size mismatch, while the
 * distance functions return Float.MAX_VALUE or -1 instead. directionAwareDistance combines
 * getL2Distance with cosineDistance, which calls getDotProduct three times.
 */
package com.rennorel.engine.math

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Euclidean norm, so [3, 4] gives sqrt(9 + 16) = 5 and an empty array gives 0.
 */
fun FloatArray.length(): Float {
    var value = 0f
    forEach { value += it * it }
    return sqrt(value)
}

/**
 * A zero vector makes the reciprocal infinite, so each 0 component becomes NaN.
 */
fun FloatArray.normalize(): FloatArray {
    return this.times(1f / length())
}

operator fun FloatArray.plus(other: FloatArray): FloatArray {
    // require throws IllegalArgumentException on differing sizes, as in minus, times and div.
    require(this.size == other.size)
    val x = FloatArray(this.size)
    for (i in 0 until x.size) {
        x[i] = this[i] + other[i]
    }
    return x
}

operator fun FloatArray.minus(other: FloatArray): FloatArray {
    require(this.size == other.size)
    val x = FloatArray(this.size)
    for (i in 0 until x.size) {
        x[i] = this[i] - other[i]
    }
    return x
}

operator fun FloatArray.times(other: FloatArray): FloatArray {
    require(this.size == other.size)
    val x = FloatArray(this.size)
    for (i in 0 until x.size) {
        x[i] = this[i] * other[i]
    }
    return x
}

operator fun FloatArray.div(other: FloatArray): FloatArray {
    require(this.size == other.size)
    val x = FloatArray(this.size)
    for (i in 0 until x.size) {
        x[i] = this[i] / other[i]
    }
    return x
}

/**
 * No size check is needed here, and [1, 2] * 3 gives [3, 6].
 */
operator fun FloatArray.times(scalar: Float): FloatArray {
    val x = FloatArray(this.size)
    for (i in 0 until x.size) {
        x[i] = this[i] * scalar
    }
    return x
}

/**
 * 计算两个Float数组的L2距离
 * @param a 第一个数组
 * @param b 第二个数组
 * @return L2距离
 */
fun getL2Distance(a: FloatArray, b: FloatArray): Float {
    // 确保两个数组的维度相同
    if (a.size != b.size) return Float.MAX_VALUE

    // 使用zip将两个数组对应元素配对，然后计算每对元素差的平方
    val squaredDiffs: List<Float> = a.zip(b) { x, y -> (x - y).toDouble().pow(2.0).toFloat() }

    // 计算平方差的和
    val sumOfSquaredDiffs: Float = squaredDiffs.sum()

    // 求平方根得到L2距离
    return sqrt(sumOfSquaredDiffs.toDouble()).toFloat()
}

/**
 * 计算两个Float数组的点积
 * @param a 第一个数组
 * @param b 第二个数组
 * @return 点积结果
 */
fun getDotProduct(a: FloatArray, b: FloatArray): Float {
    // 使用zip将两个数组对应元素配对，然后计算每对元素的乘积
    val products: List<Float> = a.zip(b) { x, y -> x * y }

    // 计算乘积的和
    return products.reduce { acc, fl -> acc + fl }
}

/**
 * 计算两个Float数组之间的余弦相似度
 * @receiver 第一个数组
 * @param b 第二个数组
 * @return 余弦相似度值，范围在-1到1之间
 */
fun FloatArray.cosineSimilarity(b: FloatArray): Float {
    // 确保两个数组的维度相同
    if (this.size != b.size || this.isEmpty()) return -1.0f

    // 计算向量自身的点积以及两个向量的点积
    val dotProduct = getDotProduct(this, this)
    val dotProductB = getDotProduct(b, b)
    // The self products are squared norms, and this cross product is the numerator; a=[1,0],
    // b=[1,1] gives 1.
    val dotProduct1 = getDotProduct(this, b)

    // 计算向量a和b的模
    val normA = sqrt(dotProduct.toDouble()).toFloat()
    val normB = sqrt(dotProductB.toDouble()).toFloat()

    // 防止除以0
    if (normA * normB == 0.0f) return -1.0f

    // 计算余弦相似度
    return dotProduct1 / (normA * normB)
}

/**
 * 计算两个Float数组之间的余弦距离
 * @receiver 第一个数组
 * @param b 第二个数组
 * @return 余弦距离，值越小这两个数组越相似
 */
fun FloatArray.cosineDistance(b: FloatArray): Float {
    // 将计算后的余弦相似度转化为余弦距离
    val cosineSimilarity = this.cosineSimilarity(b)
    // Maps [-1, 1] onto [0, 1]: same direction gives 0, orthogonal gives 0.5, opposite gives 1.
    return (1 - cosineSimilarity) / 2
}


/**
 * 计算方向感知距离（带动态权重）
 * @param a 向量A
 * @param b 向量B
 * @param alphaD 总体距离权重（0~1）
 * @return 综合距离值（值越小越相似）
 */
fun directionAwareDistance(
    a: FloatArray,
    b: FloatArray,
    alphaD: Float = 0.5f, // 默认总体距离占比50%
): Float {
    // 验证维度一致性
    if (a.size != b.size) return Float.MAX_VALUE

    // 计算基础指标
    val totalDistance = getL2Distance(a, b)    // 总体距离
    val cosineDist = a.cosineDistance(b)       // 余弦距离（方向敏感）

    // 动态权重融合
    val directionWeight = 1 - alphaD
    // Equals L2 * (alphaD + (1 - alphaD) * cosineDist), so the cosine term only scales L2 down; L2
    // 2, cosineDist 0.5, alphaD 0.5 gives 1 + 0.5 = 1.5.
    return alphaD * totalDistance + totalDistance * cosineDist * directionWeight
}
