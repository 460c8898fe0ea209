package com.rennorel.engine.io

import com.rennorel.engine.concurrent.collections.copyOnWriteListOf

/**
 * Only a holder for search paths; the loading functions are extensions on its companion.
 */
class AssetLoader {
    companion object {
        /** The list of where to look for assets. This list starts empty. Add any directories to this list that you want to have searched. */
        val searchPaths: MutableList<String> = copyOnWriteListOf()
    }
}
