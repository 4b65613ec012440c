/*
 * Declares the typed entry point to the app's SQLDelight database. Each property gives the queries
 * of one area, all sharing the driver passed to invoke. Transacter adds transaction blocks, so
 * writes across several of these objects can commit or roll back together. The companion exposes
 * the schema used to create the tables through a driver. invoke wires that driver together with
 * one column adapter per table whose columns need custom conversion.
 */
package com.m360.mobile.database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.m360.mobile.database.account.DbAccountUser
import com.m360.mobile.database.attempt.AttemptOptionsQueries
import com.m360.mobile.database.attempt.AttemptQueries
import com.m360.mobile.database.attempt.CourseContextQueries
import com.m360.mobile.database.attempt.DbAttempt
import com.m360.mobile.database.attempt.DbUserAnswer
import com.m360.mobile.database.attempt.UserAnswerQueries
import com.m360.mobile.database.classroom.DbClassroomSlot
import com.m360.mobile.database.course.CorrectionQueries
import com.m360.mobile.database.course.CourseOfflineCheckQueries
import com.m360.mobile.database.course.CourseQueries
import com.m360.mobile.database.course.CourseStatsQueries
import com.m360.mobile.database.course.DbCorrection
import com.m360.mobile.database.course.DbCourse
import com.m360.mobile.database.course.DbGapCorrection
import com.m360.mobile.database.course.DbQuestion
import com.m360.mobile.database.course.GapCorrectionQueries
import com.m360.mobile.database.course.QuestionQueries
import com.m360.mobile.database.course.SheetQueries
import com.m360.mobile.database.database.newInstance
import com.m360.mobile.database.database.schema
import com.m360.mobile.database.group.DbGroup
import com.m360.mobile.database.group.GroupQueries
import com.m360.mobile.database.media.DbMedia
import com.m360.mobile.database.media.MediaQueries
import com.m360.mobile.database.offline.DbOfflineContent
import com.m360.mobile.database.offline.DbSharedModeContents
import com.m360.mobile.database.offline.DbSharedModeCourse
import com.m360.mobile.database.offline.SharedModeContentsQueries
import com.m360.mobile.database.offline.SharedModeCourseQueries
import com.m360.mobile.database.path.DbPath
import com.m360.mobile.database.path.DbPathTracking
import com.m360.mobile.database.path.PathQueries
import com.m360.mobile.database.rustici.DbRusticiCourseQueries
import com.m360.mobile.database.rustici.RusticiPlayerQueries
import com.m360.mobile.database.user.UserQueries
import com.m360.mobile.database.workspace.DbSessionWorkspace
import com.m360.mobile.database.workspace.DbWorkspace
import com.m360.mobile.database.workspace.WorkspaceQueries

/**
 * The app's local database: one queries object per .sq file, over one driver.
 */
public interface M360Database : Transacter {
  /**
   * Read-only handles; callers run their statements through these generated query objects, and
   * each one is bound to the driver given at construction.
   */
  public val attemptOptionsQueries: AttemptOptionsQueries
  public val attemptQueries: AttemptQueries
  public val correctionQueries: CorrectionQueries
  public val courseContextQueries: CourseContextQueries
  public val courseOfflineCheckQueries: CourseOfflineCheckQueries
  public val courseQueries: CourseQueries
  public val courseStatsQueries: CourseStatsQueries
  public val dbRusticiCourseQueries: DbRusticiCourseQueries
  public val gapCorrectionQueries: GapCorrectionQueries
  public val groupQueries: GroupQueries
  public val mediaQueries: MediaQueries
  public val pathQueries: PathQueries
  public val questionQueries: QuestionQueries
  public val rusticiPlayerQueries: RusticiPlayerQueries
  public val sharedModeContentsQueries: SharedModeContentsQueries
  public val sharedModeCourseQueries: SharedModeCourseQueries
  public val sheetQueries: SheetQueries
  public val userAnswerQueries: UserAnswerQueries
  public val userQueries: UserQueries
  public val workspaceQueries: WorkspaceQueries

  public companion object {
    /**
     * QueryResult.Value<Unit> marks a synchronous schema, so create and migrate complete on the
     * driver rather than returning an async result. The value is resolved from the class through
     * the schema extension each time it is read.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = M360Database::class.schema

    /**
     * Adapters are passed by position to newInstance, so their order here must match its
     * parameters. Each one converts the custom column types of the table it is named after, and
     * the driver must already point at the target database.
     */
    public operator fun invoke(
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
    ): M360Database = M360Database::class.newInstance(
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
}
