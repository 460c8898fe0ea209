/*
 * Activity extension that, once configured, creates an SdkExplorerDelegate streaming the
 * activity's events to the given URL, and disposes it along with the extension.
 */
package com.rennorel.engine.activity.extension

import com.rennorel.engine.activity.ActivityRuntimeExtensionImpl
import com.rennorel.engine.recording.internal.Codec

class SdkExplorerExtension(private val url: String, private val clientId: String, private val codec: Codec, private val trustSelfSingedCerts: Boolean) :
    ActivityRuntimeExtensionImpl() {

    constructor(url: String, clientId: String, codec: Codec) : this(url, clientId, codec, false)

    private var delegate: SdkExplorerDelegate? = null

    /**
     * The delegate subscribes at once, so activitySpec, activity, bus and fulfillments must
     * already be set when this runs.
     */
    override fun onConfigure() {
        delegate = SdkExplorerDelegate(
            activitySpec,
            activity,
            codec,
            bus,
            fulfillments,
            url,
            clientId,
            trustSelfSingedCerts
        )
    }

    override fun dispose() {
        delegate?.dispose()
    }
}
