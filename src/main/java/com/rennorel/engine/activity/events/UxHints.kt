/*
 * Builds UxHint values for the UI layer: display hints for shapes, objects and 2D drawables
 * (optionally tied to a camera), sound hints with optional spoken text, and on-screen text hints.
 * The object holds no state and each function only constructs and returns a value, so calls can
 * come in any order. The transformable 2D variants flatten their inputs into Drawable2D lists
 * first, then delegate to the plain Drawable2D overloads, so both paths end in the same hint
 * types.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.draw.Drawable2D
import com.rennorel.engine.draw.Drawable2DTransformable
import com.rennorel.engine.draw.DrawablePropertyOverrides
import com.rennorel.engine.math.shape.Shape
import com.rennorel.engine.utils.color.Color

/**
 * Creator of [UxHint] objects in various shortcuts.
 */
object UxHints {
    /**
     * Identity overload: a DisplayShape is already a UxHint, so it is returned as is.
     */
    fun displayShape(shape: DisplayShape): UxHint = shape
    fun displayShape(shape: Shape, displayTime: Double? = null, color: Color = Color.blue)
        : UxHint = DisplayShape(shape, displayTime, color)

    fun displayObject(obj: DisplayObject): UxHint = obj
    /**
     * displayShapes is copied with toList, so later changes to the caller's collection do not
     * reach the hint.
     */
    fun displayObject(
        id: String,
        displayShapes: Collection<DisplayShape>,
        structureChanged: Boolean = true,
        updateColor: Boolean = true,
        hide: Boolean = false
    ): UxHint = DisplayObject(id, displayShapes.toList(), structureChanged, updateColor, hide)

    fun displayObject2D(obj: DisplayObject2D): UxHint = obj

    fun displayObject2D(
        id: String,
        drawables: List<Drawable2DTransformable>,
        structureChanged: Boolean = true,
        updateColor: Boolean = true,
        hide: Boolean = false,
        propertyOverrides: DrawablePropertyOverrides? = null
    ): UxHint {
        // Each transformable may expand to several Drawable2D entries, or none, all built with the
        // same propertyOverrides, and the output keeps the input order.
        val drawable2DList = drawables.flatMapTo(mutableListOf()) { drawable2d ->
            drawable2d.asDrawable2D(propertyOverrides)
        }
        return displayObject2D(
            id,
            drawable2DList,
            structureChanged,
            updateColor,
            hide
        )
    }

    fun displayObject2D(
        id: String,
        drawables: List<Drawable2D>,
        structureChanged: Boolean = true,
        updateColor: Boolean = true,
        hide: Boolean = false
    ): UxHint = DisplayObject2D(id, drawables, structureChanged, updateColor, hide)

    /**
     * Uses the same flattening as the transformable displayObject2D overload, then pairs the
     * result with the camera.
     */
    fun displayCameraObjectShape2D(
        id: String,
        camera: Camera,
        drawable2DTransformable: List<Drawable2DTransformable>,
        structureChanged: Boolean = true,
        updateColor: Boolean = true,
        hide: Boolean = false,
        propertyOverrides: DrawablePropertyOverrides? = null,

    ): UxHint {
        val drawable2DList = drawable2DTransformable.flatMapTo(mutableListOf()) { drawable2d ->
            drawable2d.asDrawable2D(propertyOverrides)
        }
        return displayCameraObject2D(
            id,
            camera,
            drawable2DList,
            structureChanged,
            updateColor,
            hide,
        )
    }

    /**
     * Builds the same DisplayObject2D that displayObject2D would and wraps it together with
     * camera.
     */
    fun displayCameraObject2D(
        id: String,
        camera: Camera,
        drawables: List<Drawable2D>,
        structureChanged: Boolean = true,
        updateColor: Boolean = true,
        hide: Boolean = false
    ): UxHint = DisplayCameraObject2D(
        DisplayObject2D(
            id,
            drawables,
            structureChanged,
            updateColor,
            hide,
        ),
        camera
    )

    /**
     * Played immediately, and the spoken text for seconds = 10 reads "10 seconds remaining".
     */
    fun nSecondsLeft(seconds: Int): UxHint = PlaySound(
        sound = "{$seconds}SecondsRemaining",
        textToSpeech = "$seconds seconds remaining",
        playImmediate = true
    )

    /**
     * Only the bare number is spoken, for example "3" for score = 3, and playImmediate is not set
     * here.
     */
    fun nScoreLeft(score: Int): UxHint = PlaySound(
        sound = "{$score}ScoreLeft",
        textToSpeech = score.toString()
    )

    fun hitHarder(): UxHint = PlaySound(
        sound = "hitharder",
        textToSpeech = "Hit Harder"
    )

    /**
     * Successful placement of an object.
     */
    fun successfulPlacement(): UxHint = PlaySound(
        sound = "success",
        playImmediate = true
    )

    /**
     * failed placement of an object.
     */
    fun failedPlacement(): UxHint = PlaySound(
        sound = "failure",
        playImmediate = true
    )

    /**
     * A succesful game has ended, check your report.
     */
    fun checkYourReport(): UxHint = PlaySound("checkYourReport", "check your report")

    fun goodJob(): UxHint = PlaySound("goodJob", "Good Job")

    /**
     * Played if the game timed out
     */
    fun timedOut(): UxHint = PlaySound("timeout", "Timed out")

    /**
     * Positive feedback.
     */
    fun success(): UxHint = PlaySound(
        sound = "success",
        playImmediate = true
    )

    /**
     * Negative feedback.
     */
    fun failure(): UxHint = PlaySound(
        sound = "failure",
        playImmediate = true
    )

    /**
     * Returns a list rather than one hint: the same immediate failure sound as failure(), plus an
     * on-screen message titled "Too close".
     */
    fun tooClose(): List<UxHint> = listOf(
        PlaySound(
            sound = "failure",
            playImmediate = true
        ),
        DisplayOnScreen("Too close", "You were too close.")
    )

    /**
     * Sound only, with no text-to-speech given.
     */
    fun hit(): UxHint = PlaySound("hit")
    fun miss(): UxHint = PlaySound("miss")

    /**
     * General form of the sound shortcuts above, where playImmediate defaults to false.
     */
    fun playSound(sound: String,
                  textToSpeech: String? = null,
                  playImmediate: Boolean = false
    ): UxHint = PlaySound(sound, textToSpeech, playImmediate)

    /**
     * Returns the concrete DisplayOnScreen type. The title comes first but is optional, so callers
     * without a title pass text by name.
     */
    fun displayText(
        title: String? = null,
        text: String
    ): DisplayOnScreen = DisplayOnScreen(title, text)

    fun displayKeyValue(
        key: String,
        value: String
    ): DisplayKeyValue = DisplayKeyValue(key, value)

    /**
     * Like displayText, but builds a DisplayInstruction from the same title and text pair.
     */
    fun displayInstruction(
        title: String? = null,
        text: String
    ): DisplayInstruction = DisplayInstruction(title, text)
}
