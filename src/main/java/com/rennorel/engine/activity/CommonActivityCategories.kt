package com.rennorel.engine.activity

import com.rennorel.engine.annotations.InternalCoachAPI

/**
 * The default category name.
 */
public const val DEFAULT_CATEGORY: String = "Default"

/**
 * The developer category name.
 */
@InternalCoachAPI
public const val DEVELOPER_CATEGORY: String = "Developer"
