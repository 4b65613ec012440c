/*
 * Keeps the answer corrections of course elements in DbCorrection, with fill-the-gaps solutions in
 * DbGapCorrection under the same course element id. store picks a kind string from the correction
 * subtype and packs its data into isTrue or the areas text list, all inside one transaction.
 * getCorrection reads the row back and rebuilds the subtype from kind, fetching the gaps row only
 * for fill-the-gaps. The private helpers at the end define the text forms of rectangles, indices
 * and gaps, so reading and writing must change together.
 */
package com.m360.mobile.database.course

import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.database.CorrectionDao
import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.reportFailure
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * Corrections carry no sync time of their own: the row is stamped when stored, and a correction
 * stored longer ago than the freshness is a failure.
 */
internal class SqlDelightCorrectionDao(
    database: M360Database,
) : CorrectionDao {
    private val corrections = database.correctionQueries
    private val gaps = database.gapCorrectionQueries

    /**
     * executeAsOne throws when no row is fresh enough. A missing or stale correction therefore
     * surfaces as an exception inside dbCall rather than as a null.
     */
    override suspend fun getCorrection(courseElementId: Id<CourseElement>, freshness: Duration): Either<Correction, Throwable> = dbCall {
        val row = corrections.getCorrection(courseElementId.raw, freshness.oldestSyncedAt()).executeAsOne()
        val id = row.courseElementId.toId<CourseElement>()
        when (row.kind) {
            TRUE_FALSE -> Correction.TrueFalse(id, row.isTrue!!)
            // Each area string is four comma-separated floats, as written by Rect.toText.
            AREA -> Correction.Area(id, row.areas.orEmpty().map { it.toRect() })
            // Relies on store having written the gaps row in the same transaction as this row. If
            // that row is absent, executeAsOne throws.
            FILL_THE_GAPS -> Correction.FillTheGaps(
                id,
                gaps.getGapCorrection(row.courseElementId).executeAsOne().gaps.map { Correction.FillTheGaps.Gap(it.toSolution()) },
            )
            MULTIPLE_CHOICES -> Correction.MultipleChoices(id, row.indices())
            ORDER -> Correction.Order(id, row.indices())
            LINKER -> Correction.Linker(id, row.indices())
            else -> throw IllegalStateException("Unknown correction ${row.kind}")
        }
    }

    override suspend fun storeCorrection(correction: Correction) {
        dbCall { store(correction) }.reportFailure()
    }

    private fun store(correction: Correction) {
        // This is the base row for every kind: kind TRUE_FALSE, isTrue and areas null, stamped
        // with the current time in milliseconds. Each branch below copies it with its own kind and
        // data.
        val row = DbCorrection(correction.courseElementId.raw, TRUE_FALSE, null, null, Timestamp.now().milliseconds)
        // The transaction keeps the two fill-the-gaps inserts together, so a failure leaves
        // neither row. An OpenEnded correction writes nothing, so a later read finds no row for
        // it.
        corrections.transaction {
            when (correction) {
                is Correction.TrueFalse -> corrections.insert(row.copy(isTrue = correction.correction))
                is Correction.Area -> corrections.insert(row.copy(kind = AREA, areas = correction.correction.map { it.toText() }))
                is Correction.FillTheGaps -> {
                    corrections.insert(row.copy(kind = FILL_THE_GAPS))
                    gaps.insert(DbGapCorrection(row.courseElementId, correction.correction.map { it.solution.toText() }))
                }
                // The indices of the choice kinds are kept in the areas column.
                is Correction.MultipleChoices -> corrections.insert(row.copy(kind = MULTIPLE_CHOICES, areas = correction.correction.map(Int::toString)))
                is Correction.Order -> corrections.insert(row.copy(kind = ORDER, areas = correction.correction.map(Int::toString)))
                is Correction.Linker -> corrections.insert(row.copy(kind = LINKER, areas = correction.correction.map(Int::toString)))
                is Correction.OpenEnded -> Unit
            }
        }
    }

    /**
     * These strings are what the kind column holds. Changing one sends rows stored earlier into
     * the unknown-kind branch of getCorrection.
     */
    private companion object {
        const val TRUE_FALSE = "TrueFalse"
        const val AREA = "Area"
        const val FILL_THE_GAPS = "FillTheGaps"
        const val MULTIPLE_CHOICES = "MultipleChoices"
        const val ORDER = "Order"
        const val LINKER = "Linker"
    }
}

/**
 * A null areas column gives an empty list, and a non-numeric entry makes toInt throw.
 */
private fun DbCorrection.indices() = areas.orEmpty().map(String::toInt)

/**
 * Example: Rect(0.1, 0.2, 0.5, 0.6) becomes "0.1,0.2,0.5,0.6".
 */
private fun Correction.Area.Rect.toText() = listOf(startX, startY, endX, endY).joinToString(",")

private fun String.toRect(): Correction.Area.Rect {
    // Fewer than four parts makes the destructuring throw, and parts beyond the fourth are
    // ignored.
    val (startX, startY, endX, endY) = split(",").map { it.toFloat() }
    return Correction.Area.Rect(startX, startY, endX, endY)
}

// A gap with a solution is stored as "+" and the solution, one without as "-".
private fun String?.toText() = if (this == null) "-" else "+$this"

/**
 * Only a leading "+" marks a solution: "+abc" gives "abc", while "-" or any other text gives null.
 */
private fun String.toSolution() = if (startsWith("+")) substring(1) else null
