/*
 * Private singleton function that returns BodyParts.AnyShoulder whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object AnyArmShoulderLambda : () -> BodyParts.AnyShoulder {
    override fun invoke(): BodyParts.AnyShoulder {
        return BodyParts.AnyShoulder
    }

}
