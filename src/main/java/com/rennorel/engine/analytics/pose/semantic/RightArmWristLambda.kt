/*
 * Private singleton function that returns BodyParts.RightWrist whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object RightArmWristLambda : () -> BodyParts.RightWrist {
    override fun invoke(): BodyParts.RightWrist {
        return BodyParts.RightWrist
    }

}
