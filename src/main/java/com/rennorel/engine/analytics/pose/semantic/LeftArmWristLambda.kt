/*
 * Private singleton function that returns BodyParts.LeftWrist whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object LeftArmWristLambda : () -> BodyParts.LeftWrist {
    override fun invoke(): BodyParts.LeftWrist {
        return BodyParts.LeftWrist
    }

}
