/*
 * Reads and stores sheets through SheetQueries, converting rows with toModel and domain sheets
 * with toDbSheet.
 */
package com.m360.mobile.database.course

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.database.SheetDao
import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.reportFailure
import kotlin.time.Duration

/**
 * Sheets are stored per content language: the current one, read from the locale repository, on
 * both read and write.
 */
internal class SqlDelightSheetDao(
    database: M360Database,
    private val localeRepository: LocaleRepository,
) : SheetDao {
    private val queries = database.sheetQueries

    override suspend fun getSheet(
        elementId: Id<CourseElement>,
        discardFreshness: Boolean,
        freshness: Duration,
    ): Either<CourseElement.Sheet, Throwable> = dbCall {
        // The cutoff derived from freshness and discardFreshness is the lowest syncedAt that
        // getSheet accepts. executeAsOne throws when no row in this language meets it.
        queries.getSheet(elementId.raw, localeRepository.getCurrentContentLanguage(), freshness.oldestSyncedAt(discardFreshness))
            .executeAsOne()
            .toModel()
    }

    override suspend fun storeSheet(sheet: CourseElement.Sheet) {
        // The INSERT OR REPLACE in SheetQueries overwrites an earlier copy of the same sheet in
        // the same language.
        dbCall { queries.insert(sheet.toDbSheet(localeRepository.getCurrentContentLanguage())) }.reportFailure()
    }
}
