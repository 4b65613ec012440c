/*
 * Implements M360Database over one SqlDriver. Each queries object is built on that same driver, so
 * every query, transaction and table notification goes through one connection, whichever queries
 * object issues it. Queries objects whose rows carry list-typed columns also receive the Adapter
 * of that row class; the others take only the driver and bind plain values. Schema creates the
 * whole table set in one create call and declares each table's primary key. An INSERT OR REPLACE,
 * such as the one in SheetQueries, relies on that key to decide which row a write overwrites.
 */
package com.m360.mobile.database.database

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.m360.mobile.database.M360Database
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
 * The database over one driver: every queries object shares it, and adapters go to the queries
 * of their table. Schema creates every table at version 1.
 */
@Suppress("LongParameterList", "UnusedPrivateProperty")
internal class M360DatabaseImpl(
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
) : TransacterImpl(driver), M360Database {
  override val attemptOptionsQueries: AttemptOptionsQueries = AttemptOptionsQueries(driver)
  override val attemptQueries: AttemptQueries = AttemptQueries(driver, DbAttemptAdapter)
  /**
   * The correction adapter is what lets the list-typed areas column, read and written by
   * SqlDelightCorrectionDao, live in the areas TEXT column.
   */
  override val correctionQueries: CorrectionQueries = CorrectionQueries(driver, DbCorrectionAdapter)
  override val courseContextQueries: CourseContextQueries = CourseContextQueries(driver)
  override val courseOfflineCheckQueries: CourseOfflineCheckQueries = CourseOfflineCheckQueries(driver)
  /**
   * DbCourse carries lists such as elements and skills in TEXT columns, and this adapter converts
   * them.
   */
  override val courseQueries: CourseQueries = CourseQueries(driver, DbCourseAdapter)
  override val courseStatsQueries: CourseStatsQueries = CourseStatsQueries(driver)
  override val dbRusticiCourseQueries: DbRusticiCourseQueries = DbRusticiCourseQueries(driver)
  /**
   * The gaps list of a fill-the-gaps correction goes through this adapter into the gaps TEXT
   * column.
   */
  override val gapCorrectionQueries: GapCorrectionQueries = GapCorrectionQueries(driver, DbGapCorrectionAdapter)
  override val groupQueries: GroupQueries = GroupQueries(driver, DbGroupAdapter)
  override val mediaQueries: MediaQueries = MediaQueries(driver, DbMediaAdapter)
  override val pathQueries: PathQueries = PathQueries(driver, DbPathAdapter)
  /**
   * The options and sources lists of questions go through this adapter into TEXT columns.
   */
  override val questionQueries: QuestionQueries = QuestionQueries(driver, DbQuestionAdapter)
  override val rusticiPlayerQueries: RusticiPlayerQueries = RusticiPlayerQueries(driver)
  override val sharedModeContentsQueries: SharedModeContentsQueries = SharedModeContentsQueries(driver, DbSharedModeContentsAdapter)
  override val sharedModeCourseQueries: SharedModeCourseQueries = SharedModeCourseQueries(driver, DbSharedModeCourseAdapter)
  /**
   * No adapter is needed because every DbSheet column is text, a Long or a Boolean, which
   * SheetQueries binds directly.
   */
  override val sheetQueries: SheetQueries = SheetQueries(driver)
  override val userAnswerQueries: UserAnswerQueries = UserAnswerQueries(driver, DbUserAnswerAdapter)
  override val userQueries: UserQueries = UserQueries(driver)
  override val workspaceQueries: WorkspaceQueries = WorkspaceQueries(driver, DbWorkspaceAdapter)

  /**
   * create is meant for an empty database. The CREATE TABLE statements carry no IF NOT EXISTS, so
   * running it where one of the tables already exists fails at that statement.
   */
  object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    // Each statement passes a null identifier, so the driver keeps no cached statement for it, and
    // zero bind parameters. No table declares a foreign key, so the creation order does not
    // matter.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // There is one row per account user id, and certificates and features can never be NULL.
      driver.execute(null, """
          |CREATE TABLE DbAccountUser (
          |  id TEXT NOT NULL,
          |  certificates TEXT NOT NULL,
          |  features TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Keyed by the attempt id alone. Flags such as isFinished, isUploaded and isLegacyScorm are
      // INTEGER columns, because SQLite has no boolean type. Only the nullable columns, such as
      // sessionId, result, completedAt and nextUploadDate, may be left empty by a row.
      driver.execute(null, """
          |CREATE TABLE DbAttempt (
          |  id TEXT NOT NULL,
          |  createdAt INTEGER NOT NULL,
          |  authorId TEXT NOT NULL,
          |  courseId TEXT NOT NULL,
          |  sessionId TEXT,
          |  courseElementIds TEXT NOT NULL,
          |  progress INTEGER NOT NULL,
          |  lastPlayedElementId TEXT,
          |  onlineGlobalTime INTEGER,
          |  offlineTimelogs TEXT NOT NULL,
          |  result TEXT,
          |  isFinished INTEGER NOT NULL,
          |  isUploaded INTEGER NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  language TEXT,
          |  trainingName TEXT,
          |  pathSessionId TEXT,
          |  data TEXT,
          |  rusticiRegistrationId TEXT,
          |  isLegacyScorm INTEGER NOT NULL,
          |  completedAt INTEGER,
          |  nextUploadDate INTEGER,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Keyed by contextKey, which has the same name and type as the key of DbCourseContext.
      // scoreThreshold is the only REAL column, and useRandomization and
      // isRusticiProgressingBlocked are the only nullable flags.
      driver.execute(null, """
          |CREATE TABLE DbAttemptOptions (
          |  contextKey TEXT NOT NULL,
          |  useRandomization INTEGER,
          |  showCorrection TEXT NOT NULL,
          |  showForum TEXT NOT NULL,
          |  isCommittedAnswer INTEGER NOT NULL,
          |  isOfflineModeSupported INTEGER NOT NULL,
          |  isReadOnly INTEGER NOT NULL,
          |  lostFocusTimeout INTEGER NOT NULL,
          |  gracePeriod INTEGER NOT NULL,
          |  scoreThreshold REAL NOT NULL,
          |  isRusticiProgressingBlocked INTEGER,
          |  answerOpenQuestions INTEGER NOT NULL,
          |  blockPrematureExit INTEGER NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (contextKey)
          |)
          """.trimMargin(), 0)
      // There is one row per slot id, and speakers and trainers can never be NULL.
      driver.execute(null, """
          |CREATE TABLE DbClassroomSlot (
          |  id TEXT NOT NULL,
          |  classroomId TEXT NOT NULL,
          |  speakers TEXT NOT NULL,
          |  trainers TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Keyed only by courseElementId, with no language column, so one correction row per element
      // serves every content language. isTrue and areas are nullable because each kind fills at
      // most one of them. The choice kinds also put their indices in areas.
      driver.execute(null, """
          |CREATE TABLE DbCorrection (
          |  courseElementId TEXT NOT NULL,
          |  kind TEXT NOT NULL,
          |  isTrue INTEGER,
          |  areas TEXT,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (courseElementId)
          |)
          """.trimMargin(), 0)
      // The key (id, language) allows one copy per language, which is why getOfflineCourse can
      // return several rows for one course. syncedAt is the column the freshness cutoff compares.
      // durationValue and durationUnit are both nullable, but toModel needs the unit whenever the
      // value is set.
      driver.execute(null, """
          |CREATE TABLE DbCourse (
          |  id TEXT NOT NULL,
          |  language TEXT NOT NULL,
          |  companyId TEXT NOT NULL,
          |  authorId TEXT,
          |  name TEXT NOT NULL,
          |  description TEXT NOT NULL,
          |  mainMediaId TEXT,
          |  elements TEXT NOT NULL,
          |  externalPlatform TEXT,
          |  externalLaunchUrl TEXT,
          |  isScorm INTEGER NOT NULL,
          |  isScormMobileFriendly INTEGER NOT NULL,
          |  durationValue INTEGER,
          |  durationUnit TEXT,
          |  skills TEXT NOT NULL,
          |  offlinedAt INTEGER,
          |  isSocialEnabled INTEGER NOT NULL,
          |  defaultLanguage TEXT NOT NULL,
          |  availableTranslations TEXT NOT NULL,
          |  type TEXT,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (id, language)
          |)
          """.trimMargin(), 0)
      // Keyed by contextKey. pathSessionId and pathData may be NULL, while courseId and kind are
      // always set.
      driver.execute(null, """
          |CREATE TABLE DbCourseContext (
          |  contextKey TEXT NOT NULL,
          |  courseId TEXT NOT NULL,
          |  kind TEXT NOT NULL,
          |  pathSessionId TEXT,
          |  pathData TEXT,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (contextKey)
          |)
          """.trimMargin(), 0)
      // Holds one answer per course and language, with canBeOffline as an INTEGER flag and
      // syncedAt stamped at write time by SqlDelightCourseDao.
      driver.execute(null, """
          |CREATE TABLE DbCourseOfflineCheck (
          |  courseId TEXT NOT NULL,
          |  language TEXT NOT NULL,
          |  canBeOffline INTEGER NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (courseId, language)
          |)
          """.trimMargin(), 0)
      // Keyed by courseId only, so stats are shared across languages. success, views and
      // medianTime are INTEGER and are narrowed to Int when read.
      driver.execute(null, """
          |CREATE TABLE DbCourseStats (
          |  courseId TEXT NOT NULL,
          |  success INTEGER NOT NULL,
          |  views INTEGER NOT NULL,
          |  medianTime INTEGER NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (courseId)
          |)
          """.trimMargin(), 0)
      // Has no syncedAt column. The freshness of a fill-the-gaps correction comes only from its
      // DbCorrection row, which getCorrection reads before this one.
      driver.execute(null, """
          |CREATE TABLE DbGapCorrection (
          |  courseElementId TEXT NOT NULL,
          |  gaps TEXT NOT NULL,
          |  PRIMARY KEY (courseElementId)
          |)
          """.trimMargin(), 0)
      // There is one row per group id. parentGroupId and the id list columns are nullable, while
      // name, companyId and type are required.
      driver.execute(null, """
          |CREATE TABLE DbGroup (
          |  id TEXT NOT NULL,
          |  parentGroupId TEXT,
          |  name TEXT NOT NULL,
          |  companyId TEXT NOT NULL,
          |  ownerId TEXT,
          |  learnerIds TEXT,
          |  groupAdminIds TEXT,
          |  allAdminIds TEXT,
          |  coachIds TEXT,
          |  authorIds TEXT,
          |  message TEXT,
          |  type TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Like courses and sheets, the key (id, language) keeps one copy of a media per language.
      // modifiedAt and syncedAt are both required.
      driver.execute(null, """
          |CREATE TABLE DbMedia (
          |  id TEXT NOT NULL,
          |  language TEXT NOT NULL,
          |  originalId TEXT,
          |  companyId TEXT NOT NULL,
          |  name TEXT,
          |  mediaType TEXT NOT NULL,
          |  extension TEXT,
          |  isDownloadable INTEGER NOT NULL,
          |  convertedToPdf INTEGER NOT NULL,
          |  hideSubtitle INTEGER NOT NULL,
          |  thumbnailUrl TEXT,
          |  urlSuffix TEXT,
          |  self TEXT,
          |  externalMediaId TEXT,
          |  videoStartTime INTEGER,
          |  videoEndTime INTEGER,
          |  videoFormats TEXT NOT NULL,
          |  modifiedAt INTEGER NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (id, language)
          |)
          """.trimMargin(), 0)
      // There is one row per course and language, and the sheets and questions lists can never be
      // NULL.
      driver.execute(null, """
          |CREATE TABLE DbOfflineContent (
          |  courseId TEXT NOT NULL,
          |  language TEXT NOT NULL,
          |  sheets TEXT NOT NULL,
          |  questions TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (courseId, language)
          |)
          """.trimMargin(), 0)
      // The composite key keeps one row per user in each path session.
      driver.execute(null, """
          |CREATE TABLE DbPath (
          |  pathSessionId TEXT NOT NULL,
          |  userId TEXT NOT NULL,
          |  variantId TEXT NOT NULL,
          |  hasPicture INTEGER NOT NULL,
          |  groups TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (pathSessionId, userId)
          |)
          """.trimMargin(), 0)
      // Shares DbPath's key, so each user in a path session has at most one tracking row.
      driver.execute(null, """
          |CREATE TABLE DbPathTracking (
          |  pathSessionId TEXT NOT NULL,
          |  userId TEXT NOT NULL,
          |  chapterProgresses TEXT NOT NULL,
          |  completedChapters TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (pathSessionId, userId)
          |)
          """.trimMargin(), 0)
      // The key (id, language) matches the per-language reads of SqlDelightQuestionDao. Every
      // column that only some question kinds use is nullable, so toDbQuestion can leave the
      // columns of other kinds empty.
      driver.execute(null, """
          |CREATE TABLE DbQuestion (
          |  id TEXT NOT NULL,
          |  language TEXT NOT NULL,
          |  type TEXT NOT NULL,
          |  questionType TEXT NOT NULL,
          |  question TEXT NOT NULL,
          |  description TEXT,
          |  linkedMediaId TEXT,
          |  options TEXT,
          |  sources TEXT,
          |  isSingleSelection INTEGER,
          |  shouldChoicesBeRandomized INTEGER,
          |  openMode TEXT,
          |  htmlText TEXT,
          |  imageId TEXT,
          |  imageCompanyId TEXT,
          |  imageExtension TEXT,
          |  imageModifiedAt INTEGER,
          |  imageWidth INTEGER,
          |  imageHeight INTEGER,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (id, language)
          |)
          """.trimMargin(), 0)
      // There is one row per user and course, and the row has no syncedAt, so no freshness cutoff
      // can apply to it. version is an INTEGER here.
      driver.execute(null, """
          |CREATE TABLE DbRusticiCourse (
          |  courseId TEXT NOT NULL,
          |  registrationId TEXT NOT NULL,
          |  userId TEXT NOT NULL,
          |  version INTEGER NOT NULL,
          |  configuration TEXT,
          |  runtimeXml TEXT,
          |  attemptId TEXT,
          |  PRIMARY KEY (userId, courseId)
          |)
          """.trimMargin(), 0)
      // Declares no primary key, so nothing in the schema limits the table to one row. version is
      // TEXT here, unlike in DbRusticiCourse.
      driver.execute(null, """
          |CREATE TABLE DbRusticiPlayer (
          |  version TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // There is one row per user, and every workspace id list can never be NULL.
      driver.execute(null, """
          |CREATE TABLE DbSessionWorkspace (
          |  userId TEXT NOT NULL,
          |  selectedWorkspaceIds TEXT NOT NULL,
          |  handledWorkspaceIds TEXT NOT NULL,
          |  handledWorkspaceSlugIds TEXT NOT NULL,
          |  groupsWorkspaceIds TEXT NOT NULL,
          |  accountWorkspaceIds TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (userId)
          |)
          """.trimMargin(), 0)
      // Holds one row per company, with its courses list and syncedAt.
      driver.execute(null, """
          |CREATE TABLE DbSharedModeContents (
          |  companyId TEXT NOT NULL,
          |  courses TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (companyId)
          |)
          """.trimMargin(), 0)
      // The key (companyId, id) lets the same course id appear once under each company. The row
      // has no syncedAt column.
      driver.execute(null, """
          |CREATE TABLE DbSharedModeCourse (
          |  companyId TEXT NOT NULL,
          |  id TEXT NOT NULL,
          |  catalogGroups TEXT NOT NULL,
          |  PRIMARY KEY (companyId, id)
          |)
          """.trimMargin(), 0)
      // The key (id, language) is the one the INSERT OR REPLACE in SheetQueries overwrites on.
      // isDownloadable is the INTEGER column that SheetQueries reads and writes as a Boolean.
      driver.execute(null, """
          |CREATE TABLE DbSheet (
          |  id TEXT NOT NULL,
          |  linkedMediaId TEXT,
          |  title TEXT,
          |  htmlBody TEXT,
          |  language TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  isDownloadable INTEGER NOT NULL,
          |  createdForCourseId TEXT,
          |  PRIMARY KEY (id, language)
          |)
          """.trimMargin(), 0)
      // There is one row per user id, and the name and job columns may be NULL.
      driver.execute(null, """
          |CREATE TABLE DbUser (
          |  id TEXT NOT NULL,
          |  companyId TEXT NOT NULL,
          |  firstName TEXT,
          |  lastName TEXT,
          |  job TEXT,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Holds one answer per attempt and course element, with position and isSent required. The
      // row has no syncedAt column.
      driver.execute(null, """
          |CREATE TABLE DbUserAnswer (
          |  attemptId TEXT NOT NULL,
          |  courseElementId TEXT NOT NULL,
          |  position INTEGER NOT NULL,
          |  contentType TEXT NOT NULL,
          |  isTrue INTEGER,
          |  texts TEXT,
          |  pointX REAL,
          |  pointY REAL,
          |  attachments TEXT,
          |  isSent INTEGER NOT NULL,
          |  isCorrect INTEGER,
          |  isManuallyCorrected INTEGER NOT NULL,
          |  PRIMARY KEY (attemptId, courseElementId)
          |)
          """.trimMargin(), 0)
      // There is one row per user, and the assigned and started lists can never be NULL.
      driver.execute(null, """
          |CREATE TABLE DbWorkspace (
          |  userId TEXT NOT NULL,
          |  assigned TEXT NOT NULL,
          |  started TEXT NOT NULL,
          |  syncedAt INTEGER NOT NULL,
          |  PRIMARY KEY (userId)
          |)
          """.trimMargin(), 0)
      // Reached only after every CREATE TABLE has run. A failing statement throws before this line
      // and leaves the tables created before it in place.
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
