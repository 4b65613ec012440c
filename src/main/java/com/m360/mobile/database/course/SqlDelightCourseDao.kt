/*
 * Reads and stores courses, course stats and offline-availability checks, each through its own
 * queries object of the shared database. Online reads pass freshness.oldestSyncedAt() as the
 * cutoff, so a stale row counts the same as a missing one. Stores run in dbCall and only report a
 * failure instead of returning it. Stats and offline checks are stamped with the current time when
 * written, while a course keeps the syncedAt it already carries.
 */
package com.m360.mobile.database.course

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseStats
import com.m360.mobile.course.data.database.CourseDao
import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.reportFailure
import kotlin.time.Duration

/**
 * Courses per content language, their stats, and whether they can be taken offline.
 */
internal class SqlDelightCourseDao(
    database: M360Database,
    private val localeRepository: LocaleRepository,
) : CourseDao {
    private val courses = database.courseQueries
    private val stats = database.courseStatsQueries
    private val offlineChecks = database.courseOfflineCheckQueries

    /**
     * Offline, the copy taken offline is read whatever its age: in the asked language when there
     * is one, else in the current content language, else in any language.
     */
    override suspend fun getCourse(
        courseId: Id<Course>,
        language: String,
        isOffline: Boolean,
        freshness: Duration,
    ): Either<Course, Throwable> = dbCall {
        if (isOffline) {
            // Holds every stored copy of the course, one per language. When the list is empty,
            // first() below throws.
            val offline = courses.getOfflineCourse(courseId.raw).executeAsList()
            (offline.firstOrNull { it.language == language }
                ?: offline.firstOrNull { it.language == localeRepository.getCurrentContentLanguage() }
                ?: offline.first()).toModel()
        } else {
            // executeAsOne throws when no copy in this language is at least as new as the cutoff.
            courses.getCourse(courseId.raw, language, freshness.oldestSyncedAt()).executeAsOne().toModel()
        }
    }

    override suspend fun storeCourse(course: Course) {
        dbCall { courses.insert(course.toDbCourse()) }.reportFailure()
    }

    /**
     * The answer is kept per course and language and is read with the same kind of freshness
     * cutoff as courses.
     */
    override suspend fun checkCourseCanBeOffline(courseId: Id<Course>, language: String, freshness: Duration): Either<Boolean, Throwable> =
        dbCall { offlineChecks.get(courseId.raw, language, freshness.oldestSyncedAt()).executeAsOne().canBeOffline }

    override suspend fun storeCourseCanBeOffline(courseId: Id<Course>, language: String, canBeOffline: Boolean) {
        dbCall { offlineChecks.insert(DbCourseOfflineCheck(courseId.raw, language, canBeOffline, Timestamp.now().milliseconds)) }
            .reportFailure()
    }

    override suspend fun getCourseStats(courseId: Id<Course>, freshness: Duration): Either<CourseStats, Throwable> = dbCall {
        // Counts are stored as Long and narrowed back to Int here.
        stats.get(courseId.raw, freshness.oldestSyncedAt()).executeAsOne()
            .let { CourseStats(it.success.toInt(), it.views.toInt(), it.medianTime.toInt()) }
    }

    override suspend fun storeCourseStats(courseId: Id<Course>, stats: CourseStats) {
        dbCall {
            // The explicit this is needed because the stats parameter hides the field of the same
            // name.
            this.stats.insert(
                DbCourseStats(courseId.raw, stats.success.toLong(), stats.views.toLong(), stats.medianTime.toLong(), Timestamp.now().milliseconds),
            )
        }.reportFailure()
    }
}
