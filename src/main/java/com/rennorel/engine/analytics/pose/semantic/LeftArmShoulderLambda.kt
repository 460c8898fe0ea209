/*
 * Private singleton function that returns BodyParts.LeftShoulder whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object LeftArmShoulderLambda : () -> BodyParts.LeftShoulder {
    override fun invoke(): BodyParts.LeftShoulder {
        return BodyParts.LeftShoulder
    }

}
