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
import kotlin.time.Duration

/**
 * The shared-mode content of each company: the visible courses in order, each with its catalog
 * groups. A company without content, or with content older than the freshness, is a failure.
 */
internal class SqlDelightSharedModeDao(
    database: M360Database,
) : SharedModeDao {
    private val contents = database.sharedModeContentsQueries
    private val courses = database.sharedModeCourseQueries

    override fun getContent(companyId: String, freshness: Duration): Either<SharedModeContent, Throwable> = read {
        contents.getContents(companyId, freshness.oldestSyncedAt()).executeAsOne().toModel()
    }

    override fun getAllContents(): Either<List<SharedModeContent>, Throwable> = read {
        contents.getAllContents().executeAsList().map { it.toModel() }
    }

    override fun store(companyId: String, content: SharedModeContent): Either<Unit, Throwable> = read {
        contents.transaction {
            courses.deleteCourses(companyId)
            content.visibleCourses.forEach { courses.insert(DbSharedModeCourse(companyId, it.id, it.catalogGroups)) }
            contents.insert(DbSharedModeContents(companyId, content.visibleCourses.map { it.id }, Timestamp.now().milliseconds))
        }
    }

    private fun DbSharedModeContents.toModel(): SharedModeContent {
        val stored = courses.getCourses(companyId).executeAsList().associateBy { it.id }
        return SharedModeContent(this.courses.map { id -> stored.getValue(id).let { SharedModeCourse(it.id, it.catalogGroups) } })
    }

    private fun <T> read(block: () -> T): Either<T, Throwable> =
        try {
            Success(block())
        } catch (e: Throwable) {
            Failure(e)
        }
}
