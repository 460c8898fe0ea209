/*
 * Mirrors a native status enumeration as a fixed set of singleton objects, each pairing a
 * printable name with the integer the native library reports for it. The integers are read through
 * tensorflowliteJNI getters while the class initializes, so the native side must be loaded first.
 * swigToEnum turns a native result back into one of these objects, and swigValue gives the integer
 * to pass to native calls.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteStatus {

    public final static TfLiteStatus kTfLiteOk = new TfLiteStatus("kTfLiteOk", tensorflowliteJNI.kTfLiteOk_get());
    public final static TfLiteStatus kTfLiteError = new TfLiteStatus("kTfLiteError", tensorflowliteJNI.kTfLiteError_get());
    public final static TfLiteStatus kTfLiteDelegateError = new TfLiteStatus("kTfLiteDelegateError", tensorflowliteJNI.kTfLiteDelegateError_get());
    public final static TfLiteStatus kTfLiteApplicationError = new TfLiteStatus("kTfLiteApplicationError", tensorflowliteJNI.kTfLiteApplicationError_get());
    public final static TfLiteStatus kTfLiteDelegateDataNotFound = new TfLiteStatus("kTfLiteDelegateDataNotFound", tensorflowliteJNI.kTfLiteDelegateDataNotFound_get());
    public final static TfLiteStatus kTfLiteDelegateDataWriteError = new TfLiteStatus("kTfLiteDelegateDataWriteError", tensorflowliteJNI.kTfLiteDelegateDataWriteError_get());
    public final static TfLiteStatus kTfLiteDelegateDataReadError = new TfLiteStatus("kTfLiteDelegateDataReadError", tensorflowliteJNI.kTfLiteDelegateDataReadError_get());
    public final static TfLiteStatus kTfLiteUnresolvedOps = new TfLiteStatus("kTfLiteUnresolvedOps", tensorflowliteJNI.kTfLiteUnresolvedOps_get());
    public final static TfLiteStatus kTfLiteCancelled = new TfLiteStatus("kTfLiteCancelled", tensorflowliteJNI.kTfLiteCancelled_get());

    public final int swigValue() {
        return swigValue;
    }

    public String toString() {
        return swigName;
    }

    /**
     * Tries the integer as an array index first: a value of 3 is returned at once when
     * swigValues[3] carries 3. Otherwise, or when the value is negative or past the end, every
     * entry is scanned, and IllegalArgumentException is thrown if none carries that integer.
     */
    public static TfLiteStatus swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + TfLiteStatus.class + " with value " + swigValue);
    }

    private TfLiteStatus(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    /**
     * Every constant above is built with this constructor; it also moves swigNext to one past the
     * given value.
     */
    private TfLiteStatus(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue+1;
    }

    private TfLiteStatus(String swigName, TfLiteStatus swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue+1;
    }

    /**
     * Declared after the constants so that static initialization has already built them; declared
     * earlier, every entry would be null. The order of this array is what the index shortcut in
     * swigToEnum depends on.
     */
    private static TfLiteStatus[] swigValues = { kTfLiteOk, kTfLiteError, kTfLiteDelegateError, kTfLiteApplicationError, kTfLiteDelegateDataNotFound, kTfLiteDelegateDataWriteError, kTfLiteDelegateDataReadError, kTfLiteUnresolvedOps, kTfLiteCancelled };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
