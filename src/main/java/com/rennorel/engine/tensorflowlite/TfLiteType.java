/*
 * Mirrors the native tensor element-type enumeration as singleton objects, each holding a name and
 * the integer the native library assigns it; those integers are read through tensorflowliteJNI
 * when the class loads. TfLiteTensor.getType turns a native integer into one of these with
 * swigToEnum, and setType passes swigValue back. Because the constructors are private, the listed
 * constants are the only instances, so they can be compared with ==.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteType {

    public final static TfLiteType kTfLiteNoType = new TfLiteType("kTfLiteNoType", tensorflowliteJNI.kTfLiteNoType_get());
    public final static TfLiteType kTfLiteFloat32 = new TfLiteType("kTfLiteFloat32", tensorflowliteJNI.kTfLiteFloat32_get());
    public final static TfLiteType kTfLiteInt32 = new TfLiteType("kTfLiteInt32", tensorflowliteJNI.kTfLiteInt32_get());
    public final static TfLiteType kTfLiteUInt8 = new TfLiteType("kTfLiteUInt8", tensorflowliteJNI.kTfLiteUInt8_get());
    public final static TfLiteType kTfLiteInt64 = new TfLiteType("kTfLiteInt64", tensorflowliteJNI.kTfLiteInt64_get());
    public final static TfLiteType kTfLiteString = new TfLiteType("kTfLiteString", tensorflowliteJNI.kTfLiteString_get());
    public final static TfLiteType kTfLiteBool = new TfLiteType("kTfLiteBool", tensorflowliteJNI.kTfLiteBool_get());
    public final static TfLiteType kTfLiteInt16 = new TfLiteType("kTfLiteInt16", tensorflowliteJNI.kTfLiteInt16_get());
    public final static TfLiteType kTfLiteComplex64 = new TfLiteType("kTfLiteComplex64", tensorflowliteJNI.kTfLiteComplex64_get());
    public final static TfLiteType kTfLiteInt8 = new TfLiteType("kTfLiteInt8", tensorflowliteJNI.kTfLiteInt8_get());
    public final static TfLiteType kTfLiteFloat16 = new TfLiteType("kTfLiteFloat16", tensorflowliteJNI.kTfLiteFloat16_get());
    public final static TfLiteType kTfLiteFloat64 = new TfLiteType("kTfLiteFloat64", tensorflowliteJNI.kTfLiteFloat64_get());
    public final static TfLiteType kTfLiteComplex128 = new TfLiteType("kTfLiteComplex128", tensorflowliteJNI.kTfLiteComplex128_get());
    public final static TfLiteType kTfLiteUInt64 = new TfLiteType("kTfLiteUInt64", tensorflowliteJNI.kTfLiteUInt64_get());
    public final static TfLiteType kTfLiteResource = new TfLiteType("kTfLiteResource", tensorflowliteJNI.kTfLiteResource_get());
    public final static TfLiteType kTfLiteVariant = new TfLiteType("kTfLiteVariant", tensorflowliteJNI.kTfLiteVariant_get());
    public final static TfLiteType kTfLiteUInt32 = new TfLiteType("kTfLiteUInt32", tensorflowliteJNI.kTfLiteUInt32_get());
    public final static TfLiteType kTfLiteUInt16 = new TfLiteType("kTfLiteUInt16", tensorflowliteJNI.kTfLiteUInt16_get());
    public final static TfLiteType kTfLiteInt4 = new TfLiteType("kTfLiteInt4", tensorflowliteJNI.kTfLiteInt4_get());

    public final int swigValue() {
        return swigValue;
    }

    public String toString() {
        return swigName;
    }

    /**
     * Looks first at the slot whose index equals the value, which succeeds when native values run
     * 0, 1, 2 in declaration order. If, say, slot 1 held a value other than 1, the loop checks
     * every entry instead. Negative values go straight to the loop, and an integer that no
     * constant carries ends in IllegalArgumentException.
     */
    public static TfLiteType swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + TfLiteType.class + " with value " + swigValue);
    }

    /**
     * Takes the integer after the most recently assigned one, tracked in swigNext.
     */
    private TfLiteType(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private TfLiteType(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue+1;
    }

    /**
     * Copies another constant's integer, so two names can map to one native value.
     */
    private TfLiteType(String swigName, TfLiteType swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue+1;
    }

    /**
     * When array positions match the constants' native values, the index lookup in swigToEnum
     * succeeds directly; an entry out of place is still found, but through the full scan. The
     * array follows the constants so they exist when it is filled.
     */
    private static TfLiteType[] swigValues = { kTfLiteNoType, kTfLiteFloat32, kTfLiteInt32, kTfLiteUInt8, kTfLiteInt64, kTfLiteString, kTfLiteBool, kTfLiteInt16, kTfLiteComplex64, kTfLiteInt8, kTfLiteFloat16, kTfLiteFloat64, kTfLiteComplex128, kTfLiteUInt64, kTfLiteResource, kTfLiteVariant, kTfLiteUInt32, kTfLiteUInt16, kTfLiteInt4 };
    /**
     * This initializer runs after the constants above were built, so it leaves swigNext at 0
     * whatever their constructors set.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
