package com.rennorel.engine.draw

/**
 * Interface for drawable 2D objects.
 *
 * Provides methods to retrieve 2D drawable representations.
 *
 */
interface Drawable2DTransformable {
    /**
     * Gets a list of 2D drawables representing this object.
     *
     * @return List of [Drawable2D] objects
     */
    fun asDrawable2D(): List<Drawable2D>

    /**
     * Gets a list of 2D drawables with property overrides applied.
     *
     * @param overrides Optional property overrides
     * @return List of [Drawable2D] objects with overrides applied
     */
    fun asDrawable2D(overrides: DrawablePropertyOverrides?): List<Drawable2D> {
        // Without overrides, the drawables come back exactly as the no-argument method returns
        // them.
        overrides ?: return asDrawable2D()
        return asDrawable2D().map { drawable ->
            var newDrawable = drawable
            // A null field keeps the drawable's own value, and a set field replaces it on every
            // drawable.
            if (overrides.paintStyle != null) {
                newDrawable = newDrawable.copy(style = overrides.paintStyle)
            }
            if (overrides.color != null) {
                newDrawable = newDrawable.copy(color = overrides.color)
            }
            newDrawable
        }
    }
}
