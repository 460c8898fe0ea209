/*
 * Abstract base combining log handling with disposal, so handlers can be released.
 */
package com.rennorel.engine.logging.internal

import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.LogHandler

abstract class DisposableLogHandler : LogHandler, Disposable
