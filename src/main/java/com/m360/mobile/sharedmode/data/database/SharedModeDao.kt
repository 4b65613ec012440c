/*
 * Local cache contract for shared mode content, keyed by company id.
 */
package com.m360.mobile.sharedmode.data.database

import com.m360.mobile.sharedmode.core.entity.SharedModeContent
import com.m360.mobile.util.Either
import kotlin.time.Duration

/**
 * Local store of shared mode content, one per company.
 */
interface SharedModeDao {
    fun getContent(companyId: String, freshness: Duration): Either<SharedModeContent, Throwable>

    fun getAllContents(): Either<List<SharedModeContent>, Throwable>

    /**
     * Writes content under companyId, which getContent then reads back by the same id.
     */
    fun store(companyId: String, content: SharedModeContent)
}
