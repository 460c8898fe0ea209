/*
 * Private singleton function that returns BodyParts.LeftAnkle whenever it is invoked.
 */
package com.rennorel.engine.analytics.pose.semantic

private object LeftLegAnkleLambda : () -> BodyParts.LeftAnkle {
    override fun invoke(): BodyParts.LeftAnkle {
        return BodyParts.LeftAnkle
    }

}
