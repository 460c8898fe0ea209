/*
 * Private singleton function that returns BodyParts.RightHip whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object RightLegHipLambda : () -> BodyParts.RightHip {
    override fun invoke(): BodyParts.RightHip {
        return BodyParts.RightHip
    }

}
