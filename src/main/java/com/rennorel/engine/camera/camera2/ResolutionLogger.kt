/*
 * Shared logger that chooseOptimalResolution uses to warn when no size matches.
 */
package com.rennorel.engine.camera.camera2

import com.rennorel.engine.logging.Logger

internal object ResolutionLogger : Logger by Logger("chooseOptimalResolution")
