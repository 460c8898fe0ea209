/*
 * Builds kotlinx.serialization modules so that recordings can write and read back events, commands
 * and sources polymorphically. Each builder starts from the base module, which merges the runtime,
 * AR, camera and shape modules. It then adds the event types that a component, a component runtime
 * or an activity spec produces or consumes. Every registration goes through registerClass, which
 * skips camera frames, AR frames and metric updates and drops any class whose serializer can't be
 * found. A missing serializer therefore leaves a gap in the module instead of failing the build.
 */
package com.rennorel.engine.recording.serialization

import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.MetricUpdateEvent
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.ar.serialization.getArSerializersModule
import com.rennorel.engine.ar.serialization.getShapeSerializersModule
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.serialization.getCameraSerializersModule
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.runtime.serialization.getRuntimeSerializersModule
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.serializerOrNull
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.SerializersModuleBuilder
import kotlin.reflect.KClass

// ======================================================================================================
// RecordingSerializationModule
// ======================================================================================================
// Polymorphic serialization definitions for recordings. The base module merges the serializer modules
// of the runtime, AR, camera and shape packages and adds a default serializer for public events.

val serializersModule: SerializersModule
    get() = SerializersModule {
            // The getter builds a new module on every read, so each caller below includes its own
            // fresh copy.
            include(getRuntimeSerializersModule())
            include(getArSerializersModule())
            include(getCameraSerializersModule())
            include(getShapeSerializersModule())
            // The markers that AR and video source fulfillments are recorded as, for reading them back.
            registerClass(Any::class, SerializableAugmentedRealitySource::class)
            registerClass(Any::class, SerializableVideoSource::class)
            // Used for a PublicEvent with no registered subclass. Frame, metric and UX events
            // resolve to null, which leaves them without a serializer. Any other event gets the
            // serializer of its runtime class if one exists.
            polymorphicDefaultSerializer(PublicEvent::class) {
                if (it is CameraFrame || it is ARFrame || it is MetricUpdateEvent<*> || it is UxEvent) null
                else it::class.tryGetSerializer() as? KSerializer<PublicEvent>
            }
        }

fun Component<*>.serializersModule(): SerializersModule {
    return SerializersModule {
            include(serializersModule)
            includeSerializers(this@serializersModule)
        }
}

/**
 * Merges this component's module with baseModule; only serializersModule() adds
 * the base [serializersModule] itself.
 */
fun Component<*>.serializersModule(baseModule: SerializersModule): SerializersModule {
    return SerializersModule {
            // This calls the no-argument variant, so the result holds the base module and this
            // component's events, followed by everything in baseModule.
            include(serializersModule())
            include(baseModule)
        }
}

fun ComponentRuntime.serializersModule(): SerializersModule {
    return SerializersModule {
            include(serializersModule)
            for (component in this@serializersModule.components) {
                includeSerializers(component.spec)
            }
        }
}

/**
 * Registers each produced and consumed event type of the component as a PublicEvent subclass,
 * inside a nested module that is included whole.
 */
fun SerializersModuleBuilder.includeSerializers(component: Component<*>) {
    include(SerializersModule {
        for (spec in component.produces().producedEventSpecs()) {
            registerClass(PublicEvent::class, spec.type)
        }
        for (spec in component.consumes().consumedEventSpecs()) {
            registerClass(PublicEvent::class, spec.type)
        }
    })
}

fun <P : ActivityParameterSet> ActivitySpec<P>.serializersModule(): SerializersModule {
    // Without parameters, only the spec's own produced events are registered, not those of its
    // components.
    return serializersModule(null)
}

fun <P : ActivityParameterSet> ActivitySpec<P>.serializersModule(parameters: P?): SerializersModule {
    // A set, so an event spec named by both the activity and a component is registered once.
    val specs: MutableSet<PublicEventSpec<*>> = producedEvents().toMutableSet()

    if (parameters != null) {
        // componentsFor needs the parameters, so component events are only added when parameters
        // are given.
        for (c in componentsFor(parameters)) {
            specs += (c.spec.produces().producedEventSpecs() + c.spec.consumes().consumedEventSpecs())
        }
    }

    return SerializersModule {
        // base module, extended below by the serializers of the activity's and its components' events
        include(serializersModule)

        // frame and metric events are not registered
        for (spec in specs.filter { it.type != CameraFrame::class && it.type != ARFrame::class && it.type != MetricUpdateEvent::class }) {
            registerClass(
                PublicEvent::class,
                spec.type
            )
        }

        // the spec's commands, so that their records read back
        for (command in availableCommands()) {
            // command.kotlinClass is what gets registered under ActivityCommand, and it is skipped
            // if it has no serializer.
            registerClass(ActivityCommand::class, command.kotlinClass)
        }

        // Covers commands that availableCommands didn't list, using their runtime class.
        polymorphicDefaultSerializer(
            ActivityCommand::class
        ) {
            it::class.tryGetSerializer() as? KSerializer<ActivityCommand>
        }

        // AR and video sources are written as their serializable markers, matching the marker
        // registrations in the base module. Any other value falls back to its own class's
        // serializer.
        polymorphicDefaultSerializer(
            Any::class
        ) {
            when (it) {
                is AugmentedRealitySource -> SerializableAugmentedRealitySource.serializer()
                is VideoSource -> SerializableVideoSource.serializer()
                else -> it::class.tryGetSerializer()
            } as? KSerializer<Any>
        }
    }
}

/**
 * serializerOrNull returns null for a class without a generated serializer. A
 * SerializationException from the lookup is logged and also becomes null, so callers only ever see
 * null.
 */
@OptIn(InternalSerializationApi::class)
private fun <T : Any> KClass<T>.tryGetSerializer(): KSerializer<T>? {
    return try {
        serializerOrNull()
    } catch (e: SerializationException) {
        SerializationLogger.error("No serializer found for $this")
        null
    }
}

/**
 * The type parameters tie SUB to BASE, so only real subclasses can be passed. Frames and metric
 * updates are always skipped, and a class whose serializer lookup yields null is left out
 * silently.
 */
private fun <BASE : Any, SUB : BASE, TYPE : KClass<BASE>, ACTUAL : KClass<SUB>> SerializersModuleBuilder.registerClass(
    baseClass: TYPE,
    actualClass: ACTUAL
) {
    if (actualClass == ARFrame::class || actualClass == CameraFrame::class || actualClass == MetricUpdateEvent::class) {
        return
    }
    actualClass.tryGetSerializer()?.let { serializer ->
        polymorphic(baseClass, actualClass, serializer)
    }
}
