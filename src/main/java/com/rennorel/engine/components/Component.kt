package com.rennorel.engine.components

import com.rennorel.engine.logging.Logger

/**
 * File-private logger tagged "Components".
 */
private val logger: Logger = Logger.invoke("Components")
