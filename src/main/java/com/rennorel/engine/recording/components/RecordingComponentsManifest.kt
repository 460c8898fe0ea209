/*
 * Lists the recording module's components through the ComponentsManifest interface.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.components.ComponentsManifest
import com.rennorel.engine.components.NamedComponent

object RecordingComponentsManifest: ComponentsManifest {
    /**
     * The getter builds a new four-element list on every read, always in this order.
     */
    override val availableComponents: List<NamedComponent<*>>
        get() = listOf(
            EventRecordingComponent,
            VideoRecordingComponent,
            ImagePublisher,
            VideoPublisher,
        )

}
