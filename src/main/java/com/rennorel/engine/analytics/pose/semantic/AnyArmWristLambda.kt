/*
 * Private singleton function that returns BodyParts.AnyWrist whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object AnyArmWristLambda : () -> BodyParts.AnyWrist {
    override fun invoke(): BodyParts.AnyWrist {
        return BodyParts.AnyWrist
    }

}
