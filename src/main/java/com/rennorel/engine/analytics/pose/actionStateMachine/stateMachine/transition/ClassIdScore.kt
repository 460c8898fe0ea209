/*
 * Holds the index and value of the highest model output, compared against label ids.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.transition

data class ClassIdScore (val classId:Int, val score:Float)
