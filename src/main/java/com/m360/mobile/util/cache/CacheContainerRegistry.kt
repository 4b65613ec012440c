/*
 * Collects the session's in-memory cache containers in one list.
 */
package com.m360.mobile.util.cache

/** State kept in memory for the session. */
interface CacheContainer {
    fun clear()
}

/** The in-memory containers of the session, cleared together. */
class CacheContainerRegistry {
    /**
     * Holds each registered container in order; registering one twice keeps both entries.
     */
    private val containers = mutableListOf<CacheContainer>()

    fun registerContainer(container: CacheContainer) {
        containers += container
    }
}
