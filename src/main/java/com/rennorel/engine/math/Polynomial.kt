package com.rennorel.engine.math

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Divides by 2a, so a must be nonzero. A zero discriminant returns the same root twice.
 */
fun solveQuadraticPolynomial(a: Double, b: Double, c: Double): List<Double> {
    val D = b * b - 4 * a * c;
    // Written as !(D >= 0) so that a NaN discriminant also gives no roots.
    if (!(D >= 0)) return emptyList();
    val x1 = (-b + sqrt(D)) / (2 * a);
    val x2 = (-b - sqrt(D)) / (2 * a);
    return listOf(x1, x2)
}

/**
 * Solves a*x^3 + b*x^2 + c*x + D = 0 and returns only real roots. For example, 1, -6, 11, -6 gives
 * 3, 1, 2.
 */
fun solveCubicPolynomial(a: Double, b: Double, c: Double, D: Double): List<Double> {
    if (a == 0.0 && b == 0.0) {                     //Case for handling Linear Equation
        val l = doubleArrayOf(-D / c)                   //Returning the single linear root
        return l.toList()
    } else if (a == 0.0) {                              // Case for handling Quadratic Equations

        return solveQuadraticPolynomial(b, c, D)
    }

    val f = (((3.0 * c / a) - ((b.pow(2)) / a.pow(2))) / 3.0)                  // Helper Temporary Variable
    val g = ((((2.0 * b.pow(3)) / a.pow(3)) - ((9.0 * b * c) / (a.pow(2))) + (27.0 * D / a)) / 27.0)  // Helper Temporary Variable
    val h = ((g.pow(2) / 4.0) + (f.pow(3) / 27.0))                             // Helper Temporary Variable

    // For a triple root r, D/a = -r^3, so r is the negated cube root of D/a.
    if (f == 0.0 && g == 0.0 && h == 0.0) {                          //All 3 Roots are Real and Equal
        return tEqual0(D, a)
    } else if (h <= 0) {                                    //All 3 roots are Real
        return tSmaller0(g, h, b, a)
    } else {
        return tLarger0(g, h, b, a)
    }
}

private fun tEqual0(D: Double, a: Double): List<Double> {
    var real1 = 0.0
    if ((D / a) >= 0) { // Cubic Root
        real1 = (D / (1.0 * a)).pow((1.0 / 3.0)) * -1
    } else {
        real1 = (-D / (1.0 * a)).pow((1.0 / 3.0))
    }


    val l = doubleArrayOf(real1)
    return l.toList()
}

private fun tSmaller0(g: Double, h: Double, b: Double, a: Double): List<Double> {
    val i = sqrt(((g.pow(2) / 4.0) - h))
    val j = i.pow((1.0 / 3.0))
    // Since i*i = g*g/4 - h and h <= 0, the acos argument lies in [-1, 1].
    val k = acos(-(g / (2 * i)))
    val L = j * -1
    val M = cos(k / 3.0)
    val N = sqrt(3.0) * sin(k / 3.0)
    val P = b / (3.0 * a) * -1

    //        Real Roots
    val real1 = 2 * j * cos(k / 3.0) - (b / (3.0 * a))
    val real2 = L * (M + N) + P
    val real3 = L * (M - N) + P
    val l = doubleArrayOf(real1, real2, real3)
    return l.toList()
}

private fun tLarger0(g: Double, h: Double, b: Double, a: Double): List<Double> {
    // One real root and two complex roots; only the real root is returned.
    // Negative values take the negated cube root of their absolute value,
    // because pow() of a negative base with exponent 1/3 gives NaN.

    // Calculate the first term: - (g / 2)
    val term1 = -(g / 2)

    // Calculate the second term: + sqrt(h)
    val term2 = sqrt(h)

    // Compute 'm' and its cube root
    val m = term1 + term2
    val m1 = if (m >= 0) m.pow((1.0 / 3.0)) else -((-m).pow((1.0 / 3.0)))

    // Compute 'n' and its cube root
    val n = term1 - term2
    val n1 = if (n >= 0) n.pow((1.0 / 3.0)) else -((-n).pow((1.0 / 3.0)))

    // Calculate the real root
    val realRoot = m1 + n1 - (b / (3.0F * a))

    return listOf(realRoot)
}
