/*
 * Narrows MultiArray so data and transpose results stay float-typed.
 */
package com.rennorel.engine.ml

public interface FloatMultiArray : MultiArray {
    public override val data: FloatArray
    public override fun transpose(format: ShapeFormat): FloatMultiArray
}
