/*
 * Wires the local SQLDelight database into Koin dependency injection. A module binds each
 * data-layer DAO interface to its SQLDelight implementation and registers column adapters under
 * qualifiers. getM360Database then builds the database from a driver using those adapters.
 * Resolution runs from a DAO request to its implementation, which pulls M360Database from the
 * container, and the database in turn pulls its adapters by qualifier. Every binding in this
 * module is a factory, so each lookup creates a new object rather than reusing a shared one.
 */
package com.m360.mobile.database.di

import app.cash.sqldelight.ColumnAdapter
import app.cash.sqldelight.db.SqlDriver

import com.m360.mobile.account.data.AccountUserDao
import com.m360.mobile.achievements.data.database.AchievementsDao
import com.m360.mobile.attachments.data.AttachmentDao
import com.m360.mobile.attempt.data.database.AttemptDao
import com.m360.mobile.attempt.data.database.AttemptOptionsDao
import com.m360.mobile.attempt.data.database.CourseContextDao
import com.m360.mobile.certificate.data.database.CertificateDao
import com.m360.mobile.classroom.data.database.ClassroomDao
import com.m360.mobile.company.data.CompanyDao
import com.m360.mobile.course.data.database.CorrectionDao
import com.m360.mobile.course.data.database.CourseDao
import com.m360.mobile.course.data.database.QuestionDao
import com.m360.mobile.course.data.database.SheetDao
import com.m360.mobile.database.M360Database
import com.m360.mobile.database.account.DbAccountUser
import com.m360.mobile.database.account.SqlDelightAccountUserDao
import com.m360.mobile.database.achievements.SqlDelightAchievementsDao
import com.m360.mobile.database.attachment.SqlDelightAttachmentDao
import com.m360.mobile.database.attempt.DbAttempt
import com.m360.mobile.database.attempt.DbUserAnswer
import com.m360.mobile.database.attempt.SqlDelightAttemptDao
import com.m360.mobile.database.blocklist.SqlDelightBlockListDao
import com.m360.mobile.database.certificate.SqlDelightCertificateDao
import com.m360.mobile.database.classroom.DbClassroomSlot
import com.m360.mobile.database.classroom.SqlDelightClassroomDao
import com.m360.mobile.database.company.SqlDelightCompanyDao
import com.m360.mobile.database.course.DbCorrection
import com.m360.mobile.database.course.DbCourse
import com.m360.mobile.database.course.DbGapCorrection
import com.m360.mobile.database.course.DbQuestion
import com.m360.mobile.database.course.SqlDelightCorrectionDao
import com.m360.mobile.database.course.SqlDelightCourseDao
import com.m360.mobile.database.course.SqlDelightQuestionDao
import com.m360.mobile.database.course.SqlDelightSheetDao
import com.m360.mobile.database.group.DbGroup
import com.m360.mobile.database.group.SqlDelightGroupDao
import com.m360.mobile.database.media.DbMedia
import com.m360.mobile.database.media.SqlDelightMediaDao
import com.m360.mobile.database.offline.DbOfflineContent
import com.m360.mobile.database.offline.DbSharedModeContents
import com.m360.mobile.database.offline.DbSharedModeCourse
import com.m360.mobile.database.offline.SqlDelightOfflineContentDao
import com.m360.mobile.database.offline.SqlDelightSharedModeDao
import com.m360.mobile.database.path.DbPath
import com.m360.mobile.database.path.DbPathTracking
import com.m360.mobile.database.path.SqlDelightPathDao
import com.m360.mobile.database.rustici.SqlDelightRusticiCourseDao
import com.m360.mobile.database.rustici.SqlDelightRusticiPlayerDao
import com.m360.mobile.database.scorm.SqlDelightScormAttemptDao
import com.m360.mobile.database.scorm.SqlDelightScormAttemptTemplateDao
import com.m360.mobile.database.user.SqlDelightUserDao
import com.m360.mobile.database.util.ColumnAdapterType
import com.m360.mobile.database.util.DbIdStringPairSetAdapter
import com.m360.mobile.database.util.DbIdStringSetAdapter
import com.m360.mobile.database.util.DbStringListAdapter
import com.m360.mobile.database.util.DbStringPairAdapter
import com.m360.mobile.database.util.DbStringSetAdapter
import com.m360.mobile.database.workspace.DbSessionWorkspace
import com.m360.mobile.database.workspace.DbWorkspace
import com.m360.mobile.database.workspace.SqlDelightWorkspaceDao
import com.m360.mobile.feed.data.BlockListDao
import com.m360.mobile.group.data.GroupDao
import com.m360.mobile.media.data.MediaDao
import com.m360.mobile.offline.data.database.OfflineContentDao
import com.m360.mobile.path.data.database.PathDao
import com.m360.mobile.rustici.data.database.RusticiCourseDao
import com.m360.mobile.rustici.data.database.RusticiPlayerDao
import com.m360.mobile.scorm.data.ScormAttemptDao
import com.m360.mobile.scorm.data.ScormAttemptTemplateDao
import com.m360.mobile.sharedmode.data.database.SharedModeDao
import com.m360.mobile.user.data.UserDao
import com.m360.mobile.workspace.data.database.WorkspaceDao

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Koin definitions are resolved lazily, only when first requested, so the order of registrations
 * inside this block does not matter. Anything added by databaseFactory can still resolve the
 * adapters registered further down.
 */
fun databaseCommonModule(): Module = module {
    // No M360Database definition appears directly in this block, so the get<M360Database>() calls
    // below rely on one registered by this call or by another loaded module. Without it, any DAO
    // request fails at resolution time rather than at startup.
    databaseFactory()

    // The explicit type argument on get is equivalent to the bare get() used in the following
    // lines, where Koin infers the requested type from the implementation's constructor parameter.
    factory<AccountUserDao> { SqlDelightAccountUserDao(get<M360Database>()) }
    factory<AchievementsDao> { SqlDelightAchievementsDao(get<M360Database>()) }
    // One SqlDelightAttemptDao class serves three interfaces, but each binding is its own factory.
    // Requesting AttemptDao and CourseContextDao therefore yields two distinct objects that share
    // only what the database itself holds.
    factory<AttemptDao> { SqlDelightAttemptDao(get()) }
    factory<AttemptOptionsDao> { SqlDelightAttemptDao(get()) }
    factory<CourseContextDao> { SqlDelightAttemptDao(get()) }
    factory<AttachmentDao> { SqlDelightAttachmentDao(get()) }
    factory<CompanyDao> { SqlDelightCompanyDao(get()) }
    factory<BlockListDao> { SqlDelightBlockListDao(get()) }
    factory<UserDao> { SqlDelightUserDao(get()) }
    factory<OfflineContentDao> { SqlDelightOfflineContentDao(get()) }
    factory<SharedModeDao> { SqlDelightSharedModeDao(get()) }
    factory<WorkspaceDao> { SqlDelightWorkspaceDao(get()) }
    factory<PathDao> { SqlDelightPathDao(get()) }
    // The fully qualified name separates the offline package's PathDao from the imported PathDao
    // of the path feature. SqlDelightPathDao satisfies both, again as independent instances per
    // request.
    factory<com.m360.mobile.offline.data.database.PathDao> { SqlDelightPathDao(get()) }
    // These three implementations take a second constructor dependency, resolved from the
    // container by its parameter type. A request fails if no definition for that type is loaded in
    // the same Koin application.
    factory<CourseDao> { SqlDelightCourseDao(get(), get()) }
    factory<SheetDao> { SqlDelightSheetDao(get(), get()) }
    factory<QuestionDao> { SqlDelightQuestionDao(get(), get()) }
    factory<CorrectionDao> { SqlDelightCorrectionDao(get()) }
    factory<ClassroomDao> { SqlDelightClassroomDao(get()) }
    factory<CertificateDao> { SqlDelightCertificateDao(get()) }
    factory<GroupDao> { SqlDelightGroupDao(get()) }
    factory<MediaDao> { SqlDelightMediaDao(get()) }
    factory<RusticiCourseDao> { SqlDelightRusticiCourseDao(get()) }
    factory<RusticiPlayerDao> { SqlDelightRusticiPlayerDao(get()) }
    factory<ScormAttemptDao> { SqlDelightScormAttemptDao(get()) }
    factory<ScormAttemptTemplateDao> { SqlDelightScormAttemptTemplateDao(get()) }

    // Adapters are registered under the star-projected ColumnAdapter type because Koin keys
    // definitions by class and qualifier, not by generic arguments. The ColumnAdapterType
    // qualifier alone therefore decides which implementation a caller receives. A column must be
    // paired with the qualifier whose encoding matches its Kotlin type.
    factory<ColumnAdapter<*, *>>(named(ColumnAdapterType.ID_SET)) { DbIdStringSetAdapter() }
    // In getM360Database this qualifier is requested only by DbAttempt's courseElementIds column;
    // the other plain string collections there use STRING_LIST.
    factory<ColumnAdapter<*, *>>(named(ColumnAdapterType.STRING_SET)) { DbStringSetAdapter() }
    factory<ColumnAdapter<*, *>>(named(ColumnAdapterType.STRING_LIST)) { DbStringListAdapter() }
    factory<ColumnAdapter<*, *>>(named(ColumnAdapterType.STRING_PAIR)) { DbStringPairAdapter() }
    // The workspace started column is the only one that uses this adapter; see DbWorkspaceAdapter
    // below.
    factory<ColumnAdapter<*, *>>(named(ColumnAdapterType.ID_STRING_PAIR_SET)) {
        DbIdStringPairSetAdapter()
    }
}

/**
 * Must run inside a Koin scope, such as a definition block, because every adapter is fetched with
 * get. It calls the invoke operator SQLDelight generates on the database companion, passing the
 * driver plus one Adapter per table that stores non-primitive column types. Since adapters are
 * factories, every named get here creates a new adapter instance. Example: DbCourse's elements,
 * skills and availableTranslations columns each receive their own string-list adapter.
 * DbSessionWorkspace's five id columns and DbWorkspace's assigned column use the id-set encoding.
 */
fun Scope.getM360Database(driver: SqlDriver): M360Database =
    M360Database.Companion(
        driver = driver,
        DbAccountUserAdapter = DbAccountUser.Adapter(
            certificatesAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            featuresAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbAttemptAdapter = DbAttempt.Adapter(
            courseElementIdsAdapter = get(named(ColumnAdapterType.STRING_SET)),
            offlineTimelogsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbClassroomSlotAdapter = DbClassroomSlot.Adapter(
            speakersAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            trainersAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbCorrectionAdapter = DbCorrection.Adapter(
            areasAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbCourseAdapter = DbCourse.Adapter(
            elementsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            skillsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            availableTranslationsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbGapCorrectionAdapter = DbGapCorrection.Adapter(
            gapsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbGroupAdapter = DbGroup.Adapter(
            learnerIdsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            groupAdminIdsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            allAdminIdsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            coachIdsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            authorIdsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbMediaAdapter = DbMedia.Adapter(
            videoFormatsAdapter = get(named(ColumnAdapterType.STRING_LIST))
        ),
        DbOfflineContentAdapter = DbOfflineContent.Adapter(
            sheetsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            questionsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbPathAdapter = DbPath.Adapter(
            groupsAdapter = get(named(ColumnAdapterType.STRING_LIST))
        ),
        DbPathTrackingAdapter = DbPathTracking.Adapter(
            chapterProgressesAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            completedChaptersAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbQuestionAdapter = DbQuestion.Adapter(
            optionsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            sourcesAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbSessionWorkspaceAdapter = DbSessionWorkspace.Adapter(
            selectedWorkspaceIdsAdapter = get(named(ColumnAdapterType.ID_SET)),
            handledWorkspaceIdsAdapter = get(named(ColumnAdapterType.ID_SET)),
            handledWorkspaceSlugIdsAdapter = get(named(ColumnAdapterType.ID_SET)),
            groupsWorkspaceIdsAdapter = get(named(ColumnAdapterType.ID_SET)),
            accountWorkspaceIdsAdapter = get(named(ColumnAdapterType.ID_SET)),
        ),
        DbSharedModeContentsAdapter = DbSharedModeContents.Adapter(
            coursesAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbSharedModeCourseAdapter = DbSharedModeCourse.Adapter(
            catalogGroupsAdapter = get(named(ColumnAdapterType.STRING_LIST))
        ),
        DbUserAnswerAdapter = DbUserAnswer.Adapter(
            textsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
            attachmentsAdapter = get(named(ColumnAdapterType.STRING_LIST)),
        ),
        DbWorkspaceAdapter = DbWorkspace.Adapter(
            assignedAdapter = get(named(ColumnAdapterType.ID_SET)),
            startedAdapter = get(named(ColumnAdapterType.ID_STRING_PAIR_SET))
        )
    )
