/*
 * Contract for shared mode's on/off flag and for its content per company, fetched or read from the
 * cache.
 */
package com.m360.mobile.sharedmode.core.boundary

import com.m360.mobile.sharedmode.core.entity.SharedModeContent
import com.m360.mobile.util.Either
import kotlin.time.Duration

interface SharedModeRepository {
    fun isSharedModeActivated(): Boolean

    fun setSharedModeActivated(isActivated: Boolean)

    /** Fails while shared mode is off. */
    suspend fun getContent(companyId: String, freshness: Duration): Either<SharedModeContent, Throwable>

    /**
     * Cached reads do not suspend; getAllCachedContents covers every company stored.
     */
    fun getCachedContent(companyId: String): Either<SharedModeContent, Throwable>

    fun getAllCachedContents(): Either<List<SharedModeContent>, Throwable>
}
