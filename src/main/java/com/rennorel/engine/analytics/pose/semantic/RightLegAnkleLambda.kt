/*
 * Private singleton function that returns BodyParts.RightAnkle whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object RightLegAnkleLambda : () -> BodyParts.RightAnkle {
    override fun invoke(): BodyParts.RightAnkle {
        return BodyParts.RightAnkle
    }

}
