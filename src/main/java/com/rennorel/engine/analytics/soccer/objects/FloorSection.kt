package com.rennorel.engine.analytics.soccer.objects

/** FloorSection is one of nine sections of the play area,
 * there is an enum for each section
 * */

enum class FloorSection {
    /**
     * NONE is outside the nine sections, so there are ten values.
     */
    NONE,
    FRONT,
    BACK,
    CENTER,
    LEFT,
    RIGHT,
    FRONT_LEFT,
    FRONT_RIGHT,
    BACK_LEFT,
    BACK_RIGHT,
}
