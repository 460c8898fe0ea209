package com.rennorel.engine.activity

import com.rennorel.engine.runtime.parameter.ParameterSet

/**
 * General information on an activity
 * Parameters allow configuring the behaviour of an activity.
 */
public abstract class ActivityParameterSet : ParameterSet() {}
