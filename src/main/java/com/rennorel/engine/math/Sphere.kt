package com.rennorel.engine.math

import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Calculates the parameters of a sphere for given points using least squares.
 * The error of the fit is not computed here; use fitSphere() for that.
*/
fun sphereFitFast(points: List<Float3>): MeasuredSphere {
    require(points.size > 3) { "A minimum number of 4 points are required." }
    var Sx = 0.0F; var Sy = 0.0F; var Sz = 0.0F
    var Sxx = 0.0F; var Syy = 0.0F; var Szz = 0.0F
    var Sxy = 0.0F; var Sxz = 0.0F; var Syz = 0.0F
    var Sxyy = 0.0F; var Sxzz = 0.0F
    var Syxx = 0.0F; var Syzz = 0.0F
    var Szxx = 0.0F; var Szyy = 0.0F
    var Szzz = 0.0F; var Syyy = 0.0F; var Sxxx = 0.0F

    val n = points.size

    for (p in points) {
        val (x, y, z) = p
        Sx += x
        Sy += y
        Sz += z

        val xx = x * x
        val yy = y * y
        val zz = z * z
        val xz = x * z
        val xy = x * y
        val yz = y * z

        Sxx += xx
        Syy += yy
        Szz += zz
        Sxz += xz
        Sxy += xy
        Syz += yz

        Sxxx += xx * x
        Syyy += yy * y
        Szzz += zz * z

        Sxyy += xy * y
        Sxzz += xz * z

        Syxx += y * xx
        Syzz += yz * z

        Szxx += xx * z
        Szyy += yy * z
    }

    val SS = Sxx + Syy + Szz

    // AA to II form the symmetric normal equations [AA BB CC; BB EE FF; CC FF HH] * center = (DD,
    // GG, II) from the least-squares gradient.
    val AA = 2 * Sx * Sx - Sxx * (2 * n)
    val BB = 2 * Sx * Sy - Sxy * (2 * n)
    val CC = 2 * Sx * Sz - Sxz * (2 * n)
    val DD = (Sxxx + Sxyy + Sxzz) * -n + SS * Sx
    val EE = 2 * Sy * Sy - Syy * (2 * n)
    val FF = 2 * Sy * Sz - Syz * (2 * n)
    val GG = (Syxx + Syyy + Syzz) * -n + SS * Sy
    val HH = 2 * Sz * Sz - (2 * n) * Szz
    val II = -n * (Szxx + Szyy + Szzz) + SS * Sz

    // Determinant of that 3x3 system. Coplanar points make it zero, and the center becomes
    // infinite or NaN.
    val YY = AA * (EE * HH - FF * FF) - BB * (BB * HH - CC * FF) + CC * (BB * FF - CC * EE)

    // Cramer's rule: each center coordinate is a replaced-column determinant divided by YY.
    val X = ((EE * HH - FF * FF) * DD - (BB * HH - CC * FF) * GG + (BB * FF - CC * EE) * II) / YY
    val Y = ((GG * HH - II * FF) * AA - (HH * DD - II * CC) * BB + (DD * FF - GG * CC) * CC) / YY
    val Z = (AA * (EE * II - FF * GG) - (II * BB - DD * FF) * BB + CC * (BB * GG - DD * EE)) / YY

    // Mean squared distance to the center: mean(|p|^2) - 2 c·mean(p) + |c|^2.
    val R = sqrt(X * X + Y * Y + Z * Z + (SS - 2 * (X * Sx + Y * Sy + Z * Sz)) / n)

    val center = make_float3(X, Y, Z)
    return MeasuredSphere(center, R)
}

private fun rmse(points: List<Float3>, center: Float3, radius: Float): Float {
    var squared = 0.0F
    for (p in points) {
        val d = p.distance(center) - radius
        squared += d * d
    }
    val meanSquared = squared / points.size
    // An empty list gives 0/0 = NaN, which fails the check and returns 0.
    return if (meanSquared > 0) sqrt(meanSquared) else 0.0F // 0 if we assume a perfect fit, else just take the root
}

/**  Fits a sphere with @sphereFitFast() and computes its error. The error is determined as the
 * root-mean-square-error of the distances of the points to the surface of the sphere. */
fun fitSphere(points: List<Float3>): MeasuredSphere {
    val sphere = sphereFitFast(points)
    // copy keeps the center and radius and only fills in the error.
    return sphere.copy(rmse = rmse(points, sphere.center, sphere.radius))
}

/* Calculates the projected area of a sphere in image pixels. If you want the area in
another unit (like square inches), you have to scale the intrinsic matrix accordingly. It
assumes that the 3x4 projection matrix follows the uv- and eye coordinate system of ARKit/
SceneKit and that the translation vector built from the center of the sphere will allow
you to calculate the distance from the camera to the sphere by a simple euclidean norm
sqrt(t.x*t.x+t.y*t.y+t.z*t.z).

        WATCH OUT: As mentioned above, the 3x4 projection matrix MUST follow the ARKit/SceneKit
        convention of the uv-coordinate system and the axis direction of the eye coordinates!
*/
fun computeProjectedAreaOfSphere(center3d: Float3, radius: Float, viewMatrix: Float4x4, intrinsicMatrix: Float3x3): Float {
    // Zero or negative radius is rejected because c0 is scaled by 1 / radius.
    require(radius > 0) { "Radius of the sphere must be greater zero!" }
    // The use of identifiers in this function is adapted to compare with the algorithm.
    // c0 are the components 0, 1, 2 of the ray from the center to the eye of the camera,
    // scaled by the inverse radius.
    val temp = viewMatrix * make_float4(center3d.x, center3d.y, center3d.z, 1.0F)
    // sqrt(1/r^2) equals 1/r for positive r. Example: eye point (0, 0, -2, 1) with radius 0.5
    // gives c0 = (0, 0, 4).
    val c0 = (make_float3(temp.x, -temp.y, -temp.z) / temp.w) * sqrt(1f / (radius * radius))
    // Calculate the quadratic form that defines the projection of the sphere into the image.
    val Q = (intrinsicMatrix * intrinsicMatrix.t - c0 * c0.t).inverse()
    // Get the individual elements of the quadratic form and take advantage of its symmetry
    val a = Q[0,0]
    val b = Q[1,1]
    val c = Q[2,2]
    // e, f and g add both off-diagonal entries, giving the full uv, u and v coefficients of the
    // conic.
    val e = Q[0,1] + Q[1,0]
    val f = Q[0,2] + Q[2,0]
    val g = Q[1,2] + Q[2,1]
    // Finally calculate the projected area of the sphere in pixels.
    val sum = a + b
    val diff = a - b
    val ff = f * f
    val gg = g * g
    // This equals 4ab - e^2 and is positive for an ellipse; otherwise pow(1.5) yields NaN.
    val denom = sum * sum - (diff * diff + e * e)
    val area = (((ff + gg) * sum - (diff * (ff - gg) + f * 2 * g * e) - 2 * denom * c) * PI / denom.pow(1.5f)).toFloat()
    return area
}
