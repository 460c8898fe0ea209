/*
 * A global slot that the host fills; reading unitySession before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.rennorel.engine.unity

import com.rennorel.engine.ar.NativeSession

/**
 * What the Unity host hands to the SDK before [WebSocketClientController.start]: [unitySession], the AR session that
 * it drives, which the remotely loaded camera and AR publishers read as their source.
 */
object CoachSdk {
    lateinit var unitySession: NativeSession
}
