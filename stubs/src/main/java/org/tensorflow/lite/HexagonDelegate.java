/*
 * Stand-in for TensorFlow Lite's Hexagon delegate (org.tensorflow.lite.HexagonDelegate), which the registry does
 * not serve. It would run models on a Qualcomm Hexagon DSP; no such device is here, so making one throws
 * UnsupportedOperationException, as ml/RuntimeInterpreter expects on a device without a usable DSP.
 */
package org.tensorflow.lite;

import android.content.Context;

public class HexagonDelegate implements Delegate {

    public HexagonDelegate(Context context) {
        throw new UnsupportedOperationException("This device has no Hexagon DSP delegate");
    }

    @Override
    public long getNativeHandle() {
        return 0L;
    }
}
