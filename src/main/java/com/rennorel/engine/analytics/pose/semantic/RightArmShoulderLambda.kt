/*
 * Private singleton function that returns BodyParts.RightShoulder whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object RightArmShoulderLambda : () -> BodyParts.RightShoulder {
    override fun invoke(): BodyParts.RightShoulder {
        return BodyParts.RightShoulder
    }

}
