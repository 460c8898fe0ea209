package com.rennorel.engine.analytics.pose.statemachine

import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxHints
import com.rennorel.engine.activity.statemachine.ComponentActivationMode
import com.rennorel.engine.activity.statemachine.StateMachineDescription
import com.rennorel.engine.activity.statemachine.StateMachineDsl
import com.rennorel.engine.activity.statemachine.StateMachineProvider
import com.rennorel.engine.activity.statemachine.stateMachineBuilder
import com.rennorel.engine.analytics.pose.PosePresenceBox
import com.rennorel.engine.analytics.pose.PosePresenceDetectorResult
import com.rennorel.engine.analytics.pose.PosePresenceStatus
import com.rennorel.engine.analytics.pose.components.Pose2DAnalytics
import com.rennorel.engine.analytics.pose.components.PosePresenceDetectorAnalytics
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.sensors.components.DeviceTilt
import com.rennorel.engine.sensors.components.Gravity
import com.rennorel.engine.sensors.components.TiltAnalytics

/**
 * Checks if the person is inside the frame, and optionally if the phone is placed correctly.
 *
 * Sends the following events:
 *  - [com.rennorel.engine.analytics.pose.PosePresenceBox] events
 *  - [com.rennorel.engine.analytics.pose.PosePresenceDetectorResult] events while waiting for the person
 *  - [com.rennorel.engine.sensors.components.DeviceTilt] events, if [withPhoneTiltAnalytics] is true
 *  - [PhoneCorrectFeedback]
 *  - [PhonePreparationEvent]
 *  - [PhoneUprightFeedback], each 5 seconds if [withPhoneTiltAnalytics] is true.
 *  - [PoseExpectationFeedback]
 *  - [PoseExpectationEndFeedback]
 *  - a successful placement UX hint once the phone is placed correctly
 *
 * @param imageSource The component providing the frames to analyze.
 * @param withPhoneTiltAnalytics Will include phone tilt checks if true.
 */
class WaitForPersonInFrame(
    val imageSource: NamedComponent<*>,
    val withPhoneTiltAnalytics: Boolean = false
) : StateMachineProvider<Any> {
    enum class State {
        /**
         * Initialization of the machine. Decides where to go next.
         */
        Init,

        /**
         * Person not in the frame.
         */
        PersonPreparation,

        /**
         * The first frame with person detected.
         */
        PersonInFrame,

        /**
         * The phone needs to be correctly placed.
         */
        PhonePreparation,

        /**
         * Person detected. We can continue with the next part of the workout.
         */
        Finish
    }

    companion object : StateMachineDescription {
        val logger = Logger(this::class.simpleName!!)

        /**
         * The state list follows the enum's declaration order.
         */
        override val states: List<State> = State.values().asList()

        override val publishedEvents: List<PublicEventSpec<out PublicEvent>> = listOf(
            DeviceTilt,
            PosePresenceDetectorResult,
            PosePresenceBox, UxEvent,
            PhonePreparationEvent, PoseExpectationFeedback, PoseExpectationEndFeedback, PhoneUprightFeedback, PhoneCorrectFeedback
        )
    }

    override fun stateMachine(): StateMachineDsl<Any> =
        stateMachineBuilder(initialState = State.Init, finalState = State.Finish) {
            // Rules here apply in every state, so the image source stays active across all
            // transitions.
            whenInAny {
                // Just enable the input from image source.
                activateComponents { -imageSource }

                // Bypass PosePresenceBox messages to HUD
                doOnEvent(PosePresenceBox::class) { event ->
                    sendEvent(event)
                }
            }

            whenIn(State.Init) {
                // Based on whether we have phone orientation analytics, decide where to go from here.
                onEnter {
                    // With tilt checks, the person check only starts after the phone is placed
                    // correctly. Without them, it starts at once.
                    if (withPhoneTiltAnalytics) {
                        transitionTo(State.PhonePreparation)
                    } else {
                        transitionTo(State.PersonPreparation)
                    }
                }
            }

            // If required, check absolute tilt, but only until we have some response.
            if (withPhoneTiltAnalytics) {
                // This block covers PhonePreparation only. Tilt events are relayed and checked
                // there, and PhonePreparationEvent is sent on entering it.
                whenIn(State.PhonePreparation) {
                    activateComponents {
                        // Tilt analytics based on gravity, configured unless it already is.
                        -TiltAnalytics
                        // The existing configuration is kept if TiltAnalytics was already
                        // configured elsewhere. Otherwise the gravity-based configuration is
                        // applied.
                        activate(with(TiltAnalytics.Configurations) { Gravity.forTiltAnalytics() }, ComponentActivationMode.ConfigureUnlessConfigured)
                    }

                    // Announce the phone preparation as soon as this state is entered
                    onEnter {
                        sendEvent(PhonePreparationEvent())
                    }

                    // Relay DeviceTilt events and move on once the phone is steady at a valid angle
                    doOnEvent(DeviceTilt::class) { deviceTilt ->
                        sendEvent(deviceTilt)

                        // A single tilt event that has no excess movement and a valid angle is
                        // enough to move on. Both conditions must hold on the same event.
                        if (!deviceTilt.tooMuchMovement && deviceTilt.validAngle) {
                            sendEvent(PhoneCorrectFeedback())
                            sendUxHint(UxHints.successfulPlacement())
                            transitionTo(State.PersonPreparation)
                        }
                    }

                    // Keep the user informed periodically
                    every(5000) {
                        // This repeats every 5000 ms while the machine stays in PhonePreparation.
                        sendEvent(PhoneUprightFeedback())
                    }
                }
            }

            // Pose analytics are needed while waiting for the person and while they stay in the frame.
            whenIn(State.PersonPreparation, State.PersonInFrame) {
                // Declaring the pose components for both states together keeps them active when
                // moving between PersonPreparation and PersonInFrame.
                activateComponents {
                    -Pose2DAnalytics
                    -PosePresenceDetectorAnalytics
                }
            }

            whenIn(State.PersonPreparation) {
                onEnter {
                    sendEvent(PoseExpectationFeedback())
                }

                doOnEvent(PosePresenceDetectorResult::class) { result ->
                    // Just relay the PosePresenceDetectorResult forward
                    sendEvent(result)

                    // The person counts as present when at least one presence update in the result
                    // has status OK. An empty update list never counts.
                    if (result.posePresenceUpdates.isNotEmpty() && result.posePresenceUpdates.any { it.status == PosePresenceStatus.OK }) {
                        sendEvent(PoseExpectationEndFeedback())

                        // Move forward.
                        transitionTo(State.PersonInFrame)
                    }
                }
            }

            whenIn(State.PersonInFrame) {
                doOnEvent(PosePresenceDetectorResult::class) { result ->
                    // Just relay the PosePresenceDetectorResult forward
                    sendEvent(result)

                    // One result without any OK update is enough to send the machine back. So
                    // Finish is only reached if no such result arrives before the timer below
                    // fires.
                    if (result.posePresenceUpdates.isEmpty() || result.posePresenceUpdates.none { it.status == PosePresenceStatus.OK }) {
                        // We're out of frame
                        // Go back to previous state and wait until we get back in the frame.
                        transitionTo(State.PersonPreparation)
                    }
                }

                after(1000) {
                    // Move forward if we remain in the frame.
                    transitionTo(State.Finish)
                }
            }
        }
}
