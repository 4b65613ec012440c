/*
 * Contract for caching sheets locally, each read returning an Either.
 */
package com.m360.mobile.course.data.database

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/**
 * Local store of sheets; with discardFreshness a stored sheet is read whatever its age.
 */
interface SheetDao {
    /**
     * Both discardFreshness and freshness are passed; errors stay inside the Either.
     */
    suspend fun getSheet(
        elementId: Id<CourseElement>,
        discardFreshness: Boolean,
        freshness: Duration,
    ): Either<CourseElement.Sheet, Throwable>

    suspend fun storeSheet(sheet: CourseElement.Sheet)
}
