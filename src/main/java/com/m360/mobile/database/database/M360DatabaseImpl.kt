/*
 * Exposes the generated database implementation through extension members on the M360Database
 * class reference. Callers get the schema to create or migrate tables and build a database
 * instance from a driver plus one column adapter per table type. The schema is typed with
 * QueryResult.Value, so its operations complete synchronously on the driver. Nothing is stored
 * here, and each newInstance call builds a new M360DatabaseImpl around the given driver.
 */
package com.m360.mobile.database.database

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.account.DbAccountUser
import com.m360.mobile.database.attempt.DbAttempt
import com.m360.mobile.database.attempt.DbUserAnswer
import com.m360.mobile.database.classroom.DbClassroomSlot
import com.m360.mobile.database.course.DbCorrection
import com.m360.mobile.database.course.DbCourse
import com.m360.mobile.database.course.DbGapCorrection
import com.m360.mobile.database.course.DbQuestion
import com.m360.mobile.database.group.DbGroup
import com.m360.mobile.database.media.DbMedia
import com.m360.mobile.database.offline.DbOfflineContent
import com.m360.mobile.database.offline.DbSharedModeContents
import com.m360.mobile.database.offline.DbSharedModeCourse
import com.m360.mobile.database.path.DbPath
import com.m360.mobile.database.path.DbPathTracking
import com.m360.mobile.database.workspace.DbSessionWorkspace
import com.m360.mobile.database.workspace.DbWorkspace

import kotlin.Unit
import kotlin.reflect.KClass

/**
 * Returns the generated schema object, which a driver setup uses to create or upgrade the tables
 * before queries run.
 */
val KClass<M360Database>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = M360DatabaseImpl.Schema

/**
 * Each adapter maps a table's custom-typed columns to and from values SQLite can store. All
 * seventeen are required, so every table type with such columns must be configured before the
 * database exists.
 */
@Suppress("LongParameterList")
fun KClass<M360Database>.newInstance(
    driver: SqlDriver,
    DbAccountUserAdapter: DbAccountUser.Adapter,
    DbAttemptAdapter: DbAttempt.Adapter,
    DbClassroomSlotAdapter: DbClassroomSlot.Adapter,
    DbCorrectionAdapter: DbCorrection.Adapter,
    DbCourseAdapter: DbCourse.Adapter,
    DbGapCorrectionAdapter: DbGapCorrection.Adapter,
    DbGroupAdapter: DbGroup.Adapter,
    DbMediaAdapter: DbMedia.Adapter,
    DbOfflineContentAdapter: DbOfflineContent.Adapter,
    DbPathAdapter: DbPath.Adapter,
    DbPathTrackingAdapter: DbPathTracking.Adapter,
    DbQuestionAdapter: DbQuestion.Adapter,
    DbSessionWorkspaceAdapter: DbSessionWorkspace.Adapter,
    DbSharedModeContentsAdapter: DbSharedModeContents.Adapter,
    DbSharedModeCourseAdapter: DbSharedModeCourse.Adapter,
    DbUserAnswerAdapter: DbUserAnswer.Adapter,
    DbWorkspaceAdapter: DbWorkspace.Adapter,
): M360Database {
    // Arguments are passed by position, so their order must match the generated constructor
    // exactly. Swapping two adapters of different types would fail to compile, but the order still
    // has to follow the constructor.
    return M360DatabaseImpl(
        driver,
        DbAccountUserAdapter,
        DbAttemptAdapter,
        DbClassroomSlotAdapter,
        DbCorrectionAdapter,
        DbCourseAdapter,
        DbGapCorrectionAdapter,
        DbGroupAdapter,
        DbMediaAdapter,
        DbOfflineContentAdapter,
        DbPathAdapter,
        DbPathTrackingAdapter,
        DbQuestionAdapter,
        DbSessionWorkspaceAdapter,
        DbSharedModeContentsAdapter,
        DbSharedModeCourseAdapter,
        DbUserAnswerAdapter,
        DbWorkspaceAdapter,
    )
}
