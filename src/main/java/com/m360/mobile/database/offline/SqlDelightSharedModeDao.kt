/*
 * Keeps shared-mode content per company in two tables: one row of ordered course ids with a sync
 * time, and one row per course with its catalog groups. store rewrites both tables in one
 * transaction. The reads load the contents row, and toModel then fetches the company's course rows
 * and rebuilds them in the stored order. Every call goes through read, which returns any throw as
 * a Failure.
 */
package com.m360.mobile.database.offline

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.sharedmode.core.entity.SharedModeContent
import com.m360.mobile.sharedmode.core.entity.SharedModeCourse
import com.m360.mobile.sharedmode.data.database.SharedModeDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.reportFailure
import kotlin.time.Duration

/**
 * The shared-mode content of each company: the visible courses in order, each with its catalog
 * groups. A company without content, or with content older than the freshness, is a failure.
 */
internal class SqlDelightSharedModeDao(
    database: M360Database,
) : SharedModeDao {
    private val contents = database.sharedModeContentsQueries
    private val courseQueries = database.sharedModeCourseQueries

    override fun getContent(companyId: String, freshness: Duration): Either<SharedModeContent, Throwable> = read {
        // executeAsOne throws when no row passes the company and freshness filter, and read
        // returns that as the failure.
        contents.getContents(companyId, freshness.oldestSyncedAt()).executeAsOne().toModel()
    }

    override fun getAllContents(): Either<List<SharedModeContent>, Throwable> = read {
        contents.getAllContents().executeAsList().map { it.toModel() }
    }

    /**
     * The content replaces the company's earlier one whole; a failed write is reported.
     */
    override fun store(companyId: String, content: SharedModeContent) {
        read {
            contents.transaction {
                // Courses are deleted first, so a course that is no longer visible leaves no row
                // behind.
                courseQueries.deleteCourses(companyId)
                content.visibleCourses.forEach { courseQueries.insert(DbSharedModeCourse(companyId, it.id, it.catalogGroups)) }
                contents.insert(DbSharedModeContents(companyId, content.visibleCourses.map { it.id }, Timestamp.now().milliseconds))
            }
        }.reportFailure()
    }

    private fun DbSharedModeContents.toModel(): SharedModeContent {
        val stored = courseQueries.getCourses(companyId).executeAsList().associateBy { it.id }
        // getValue throws for an id that has no course row, which fails the read. Stored ids [b,
        // a] give course b, then a.
        return SharedModeContent(courses.map { id -> stored.getValue(id).let { SharedModeCourse(it.id, it.catalogGroups) } })
    }

    private fun <T> read(block: () -> T): Either<T, Throwable> =
        try {
            Success(block())
        } catch (e: Throwable) {
            Failure(e)
        }
}
