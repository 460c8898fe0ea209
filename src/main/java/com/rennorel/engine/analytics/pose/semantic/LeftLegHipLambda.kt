/*
 * Private singleton function that returns BodyParts.LeftHip whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object LeftLegHipLambda : () -> BodyParts.LeftHip {
    override fun invoke(): BodyParts.LeftHip {
        return BodyParts.LeftHip
    }

}
