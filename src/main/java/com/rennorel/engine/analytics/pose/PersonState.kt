package com.rennorel.engine.analytics.pose

import com.rennorel.engine.lifecycle.Disposable

interface PersonState: Disposable {
    var latestTimestamp: Double

    /**
     * Default is a no-op, so only states holding resources need to override this.
     */
    override fun dispose() {
        // Dispose should do nothing unless it needs to
    }
}
