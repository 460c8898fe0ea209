/*
 * Mirrors trace entries into Android system tracing. TraceId.log uses async sections from Q
 * upward. From JELLY_BEAN_MR2 it uses nested sections. On older versions it does nothing.
 */
package com.rennorel.engine.trace

import android.os.Build
import com.rennorel.engine.logging.NamedLogger

inline fun traceStart(
    uniqueId: Any,
    trace: NamedLogger,
    name: String,
    crossinline message: () -> String,
) {
}

inline fun traceEnd(
    uniqueId: Any,
    trace: NamedLogger,
    name: String,
    crossinline message: () -> String,
) {
}

fun TraceId.log(type: TraceType) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        when (type) {
            TraceType.Init,
            TraceType.Start -> {
                android.os.Trace.beginAsyncSection(
                    "$scope/$subScope",
                    frameId.toInt(),
                )
            }

            TraceType.End -> {
                android.os.Trace.endAsyncSection(
                    "$scope/$subScope",
                    frameId.toInt(),
                )
            }

            else -> {}
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        when (type) {
            TraceType.Init,
            TraceType.Start -> {
                // frameId goes into the section name because nested sections carry no cookie.
                android.os.Trace.beginSection("$scope/$subScope/$frameId")
            }

            TraceType.End -> {
                // endSection closes the section this thread began most recently, whatever its
                // name.
                android.os.Trace.endSection()
            }

            else -> {}
        }
    }
}
