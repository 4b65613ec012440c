/*
 * Declares the Koin dependency-injection modules that build the course player's repositories,
 * interactors, UI model mappers and presenters. playerCommonModule registers a navigator
 * definition supplied by the caller and shared collaborators such as CoursePlayerRepository,
 * RandomErrorPicker and the analytics types. playerCoreAndroidModule resolves those shared types
 * to build presenters and interactors. Many definitions take runtime parameters (a CoroutineScope,
 * an isOffline Boolean, sometimes an AttachmentPicker or element UUID) that callers pass with
 * parametersOf in the declared order. The isOffline flag is forwarded through nested lookups, so
 * one choice selects offline or online versions of the attempt starter, updater, closer and
 * heartbeater throughout a graph.
 */
package com.m360.mobile.player.di

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.achievements.core.interactor.helper.UpdateAchievementHelper
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.data.CourseContextRepository
import com.m360.mobile.attempt.data.api.HeartbeatApi
import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.player.analytics.PlayerAnalytics
import com.m360.mobile.player.analytics.PlayerProgressAnalytics
import com.m360.mobile.player.analytics.PlayerVideoPitchAnalytics
import com.m360.mobile.player.analytics.VideoPitchAnalytics
import com.m360.mobile.player.correction.ui.CorrectionPresenter
import com.m360.mobile.player.correction.ui.CorrectionUiModelMapper
import com.m360.mobile.player.course.core.interactor.LoadCourseToPlayInteractor
import com.m360.mobile.player.course.core.interactor.UpdateLanguageInteractor
import com.m360.mobile.player.course.ui.CoursePresenter
import com.m360.mobile.player.course.ui.CourseUiModelMapper
import com.m360.mobile.player.courseelements.core.interactor.AnswerAttachmentUploadInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCorrectionInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetSheetPdfInteractor
import com.m360.mobile.player.courseelements.core.interactor.LoadCourseEndElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker
import com.m360.mobile.player.courseelements.core.interactor.SaveUserAnswerInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.area.correction.presenter.AreaCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.area.question.presenter.AreaQuestionPresenter
import com.m360.mobile.player.courseelements.ui.area.question.presenter.AreaQuestionUiModelMapper
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.attachment.image.AttachmentImageFactory
import com.m360.mobile.player.courseelements.ui.end.presenter.CourseEndPresenter
import com.m360.mobile.player.courseelements.ui.end.presenter.CourseEndUiModelMapper
import com.m360.mobile.player.courseelements.ui.fillthegaps.correction.presenter.FillTheGapsCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.fillthegaps.question.presenter.FillTheGapsQuestionPresenter
import com.m360.mobile.player.courseelements.ui.fillthegaps.question.presenter.FillTheGapsUiModelMapper
import com.m360.mobile.player.courseelements.ui.linker.correction.LinkerCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.linker.question.presenter.LinkerQuestionPresenter
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaPresenter
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaUiModelMapper
import com.m360.mobile.player.courseelements.ui.multiplechoices.correction.presenter.MultipleChoicesCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter.MultipleChoicesQuestionPresenter
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter.MultipleChoicesQuestionUiModelMapper
import com.m360.mobile.player.courseelements.ui.open.correction.OpenEndedCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.open.question.presenter.OpenQuestionPresenter
import com.m360.mobile.player.courseelements.ui.open.question.presenter.OpenQuestionUiModelMapper
import com.m360.mobile.player.courseelements.ui.order.correction.presenter.OrderCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.order.question.presenter.OrderQuestionPresenter
import com.m360.mobile.player.courseelements.ui.order.question.presenter.OrderQuestionUiModelMapper
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionPresenter
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionUiModelMapper
import com.m360.mobile.player.courseelements.ui.sheet.presenter.SheetPresenter
import com.m360.mobile.player.courseelements.ui.sheet.presenter.SheetUiModelMapper
import com.m360.mobile.player.courseelements.ui.truefalse.correction.presenter.TrueFalseCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.truefalse.question.presenter.TrueFalseQuestionPresenter
import com.m360.mobile.player.courseelements.ui.videopitch.question.presenter.VideoPitchQuestionPresenter
import com.m360.mobile.player.courseelements.ui.videopitch.question.presenter.VideoPitchQuestionUiModelMapper
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepositoryImpl
import com.m360.mobile.player.courseplayer.core.interactor.AttemptResultCalculator
import com.m360.mobile.player.courseplayer.core.interactor.GetForumHighlightsInteractor
import com.m360.mobile.player.courseplayer.core.interactor.HeartbeatInteractor
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.core.interactor.StartCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.core.interactor.StopCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.core.interactor.ValidateVideoInteractor
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeater
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptCloser
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptStarter
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptUpdater
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerSocialVisibilityHelper
import com.m360.mobile.player.courseplayer.core.interactor.helper.RandomErrorPicker
import com.m360.mobile.player.courseplayer.core.interactor.helper.RusticiAttemptRefresher
import com.m360.mobile.player.courseplayer.core.interactor.offline.OfflineHeartbeater
import com.m360.mobile.player.courseplayer.core.interactor.offline.OfflinePlayerAttemptCloser
import com.m360.mobile.player.courseplayer.core.interactor.offline.OfflinePlayerAttemptStarter
import com.m360.mobile.player.courseplayer.core.interactor.offline.OfflinePlayerAttemptUpdater
import com.m360.mobile.player.courseplayer.core.interactor.online.OnlineHeartbeater
import com.m360.mobile.player.courseplayer.core.interactor.online.OnlinePlayerAttemptCloser
import com.m360.mobile.player.courseplayer.core.interactor.online.OnlinePlayerAttemptStarter
import com.m360.mobile.player.courseplayer.core.interactor.online.OnlinePlayerAttemptUpdater
import com.m360.mobile.player.courseplayer.data.mapper.CoursePlayerSummaryUiModelMapper
import com.m360.mobile.player.courseplayer.data.mapper.ErrorViewMapper
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.player.courseplayer.ui.presenter.CourseSummaryPresenter
import com.m360.mobile.player.courseplayer.ui.presenter.HeartbeatIntervalConfigurableProvider
import com.m360.mobile.player.courseplayer.ui.presenter.HeartbeatIntervalConfigurableProviderImpl
import com.m360.mobile.player.courseplayer.ui.presenter.HeartbeatIntervalProvider
import com.m360.mobile.player.elementviewer.ui.ElementViewerPresenter
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsPresenter
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsUiModelMapper
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionPresenter
import com.m360.mobile.player.rating.core.boundary.RatingAnalytics
import com.m360.mobile.player.rating.core.boundary.RatingRepository
import com.m360.mobile.player.rating.core.interactor.RatingPromptInteractor
import com.m360.mobile.player.rating.data.RatingSettingsRepository
import com.m360.mobile.player.rating.ui.presenter.RatingPresenter
import com.m360.mobile.player.reactions.bar.ui.presenter.PlayerReactionUiModelMapper
import com.m360.mobile.player.reactions.bar.ui.presenter.ReactionsBarPresenter
import com.m360.mobile.reactions.core.interactor.UnlikeInteractor
import com.m360.mobile.rustici.core.interactor.RusticiCourseChecker
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.parametersOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The navigator definition comes from the caller, so this module holds no concrete navigator of
 * its own. Its qualifier, and for Single its createdAtStart flag, are passed through unchanged to
 * Koin.
 */
fun playerCommonModule(
    courseElementNavigator: DependencyDefinition<CommonCourseElementNavigator>
): Module = module {
    // A Factory definition yields a new navigator on every lookup. A Single yields one instance
    // shared for the module's lifetime, created eagerly when createdAtStart is set.
    when (courseElementNavigator) {
        is Factory -> factory(courseElementNavigator.qualifier, courseElementNavigator.definition)
        is Single -> single(
            courseElementNavigator.qualifier,
            courseElementNavigator.createdAtStart,
            courseElementNavigator.definition,
        )
    }

    // One CoursePlayerRepositoryImpl is shared, and bind also registers it under
    // CoursePlayerRepository. The get<CoursePlayerRepository>() calls in playerCoreAndroidModule
    // therefore all receive this same instance, and any state it holds is shared across
    // interactors.
    singleOf(::CoursePlayerRepositoryImpl) bind CoursePlayerRepository::class

    // An explicit lambda and factoryOf both build a new object per lookup. Each bare get() is
    // resolved by the type of the constructor parameter it fills.
    factory { GetSheetPdfInteractor(get()) }
    factoryOf(::LoadCourseToPlayInteractor)
    factory { UpdateLanguageInteractor(get()) }
    // The PlayerAnalytics from the analytics package is also bound under the boundary
    // PlayerAnalytics type, which shares its simple name and is therefore written fully qualified.
    // Interactors that ask for the boundary type get a fresh analytics instance each time.
    factory { PlayerAnalytics(get()) } bind com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics::class
    factoryOf(::CourseUiModelMapper)
    // CoursePresenter needs a CoroutineScope at lookup time, so callers must pass it with
    // parametersOf(scope). The remaining six arguments come from the container.
    factory { (scope: CoroutineScope) -> CoursePresenter(scope, get(), get(), get(), get(), get(), get()) }
    factoryOf(::GetCourseElementInteractor)
    factoryOf(::GetCorrectionInteractor)
    factoryOf(::AttemptResultCalculator)
    factory { RandomErrorPicker(get()) }
    // QuestionChecker has no dependencies; a new one is still created on every lookup.
    factory { QuestionChecker() }
    factory { PlayerSocialVisibilityHelper(get()) }
    factoryOf(::AttachmentImageFactory)
    factoryOf(::LoadCourseEndElementInteractor)
    factoryOf(::ValidateVideoInteractor)

    factoryOf(::RatingAnalytics)
    // Registered only under the RatingRepository interface. A lookup by the concrete
    // RatingSettingsRepository type would not match this definition.
    factory<RatingRepository> { RatingSettingsRepository(get()) }
    factoryOf(::RatingPromptInteractor)

    factoryOf(::SaveUserAnswerInteractor)
    // isOffline is handed to the interactor as a plain value rather than choosing an
    // implementation. Looking it up without a Boolean parameter fails, because the lambda
    // destructures one.
    factory { (isOffline: Boolean) -> SendUserAnswerInteractor(get(), get(), get(), get(), isOffline) }
    // Like SendUserAnswerInteractor above, this needs a Boolean parameter at lookup and keeps the
    // flag as a constructor value.
    factory { (isOffline: Boolean) -> AnswerAttachmentUploadInteractor(get(), get(), get(), isOffline) }
    factoryOf(::PlayerProgressAnalytics)

    // A single instance is bound under both provider interfaces, so code that sets the interval
    // through the configurable interface and code that reads it through HeartbeatIntervalProvider
    // share one object.
    single { HeartbeatIntervalConfigurableProviderImpl() } bind HeartbeatIntervalConfigurableProvider::class bind HeartbeatIntervalProvider::class
}

/**
 * Resolves types that playerCommonModule registers, such as CoursePlayerRepository,
 * RandomErrorPicker and the boundary PlayerAnalytics. Those lookups only succeed when both modules
 * are loaded into the same container.
 */
fun playerCoreAndroidModule(): Module = module {
    factoryOf(::CourseElementErrorViewMapper)
    factoryOf(::CoursePlayerUiModelMapper)
    factoryOf(::ErrorViewMapper)
    factoryOf(::CoursePlayerSummaryUiModelMapper)

    // Built through its constructor with no runtime parameters.
    factoryOf(::CourseSummaryPresenter)

    // The isOffline flag is forwarded to the Heartbeater factory below, so isOffline = true gives
    // this interactor an OfflineHeartbeater and false an OnlineHeartbeater.
    factory {
        (isOffline: Boolean) ->
        HeartbeatInteractor(
            coursePlayerRepository = get<CoursePlayerRepository>(),
            heartbeater = get(parameters = { parametersOf(isOffline) }),
            randomErrorPicker = get<RandomErrorPicker>(),
        )
    }
    // The same isOffline value is forwarded to the updater, closer and heartbeater lookups, so all
    // three come from one mode. For example, false yields OnlinePlayerAttemptUpdater,
    // OnlinePlayerAttemptCloser and OnlineHeartbeater together.
    factory {
        (isOffline: Boolean) ->
        LoadCoursePlayerInteractor(
            coursePlayerRepository = get<CoursePlayerRepository>(),
            correctionRepository = get<CorrectionRepository>(),
            attemptRepository = get<AttemptRepository>(),
            updater = get<PlayerAttemptUpdater>(parameters = { parametersOf(isOffline) }),
            closer = get<PlayerAttemptCloser>(parameters = { parametersOf(isOffline) }),
            achievementHelper = get<UpdateAchievementHelper>(),
            heartbeater = get<Heartbeater>(parameters = { parametersOf(isOffline) }),
            randomErrorPicker = get<RandomErrorPicker>(),
            playerAnalytics = get<com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics>()
        )
    }
    // Starter and heartbeater receive the same forwarded flag, so an offline start also heartbeats
    // offline.
    factory {
        (isOffline: Boolean) ->
        StartCoursePlayerInteractor(
            starter = get<PlayerAttemptStarter>(parameters = { parametersOf(isOffline) }),
            accountRepository = get<AccountRepository>(),
            playerRepository = get<CoursePlayerRepository>(),
            heartbeater = get<Heartbeater>(parameters = { parametersOf(isOffline) }),
            playerAnalytics = get<com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics>()
        )
    }
    // Takes no runtime parameter; every dependency is resolved by constructor type.
    factoryOf(::StopCoursePlayerInteractor)

    // The Boolean parameter selects the offline implementation when true.
    factory<PlayerAttemptUpdater> {
        (isOffline: Boolean) ->
        if (isOffline) {
            // The offline updater depends only on the attempt repository.
            OfflinePlayerAttemptUpdater(get<AttemptRepository>())
        } else {
            // The online updater takes a single dependency, inferred from its constructor type.
            OnlinePlayerAttemptUpdater(get())
        }
    }

    // Same selection rule as the updater. The offline closer takes three inferred dependencies and
    // the online closer one.
    factory<PlayerAttemptCloser> {
        (isOffline: Boolean) ->
        if (isOffline) {
            OfflinePlayerAttemptCloser(get(), get(), get())
        } else {
            OnlinePlayerAttemptCloser(get())
        }
    }

    factory<PlayerAttemptStarter> {
        (isOffline: Boolean) ->
        if (isOffline) {
            // Every dependency is named explicitly by type. All eight must be resolvable whenever
            // an offline starter is requested.
            OfflinePlayerAttemptStarter(
                get<RusticiCourseChecker>(),
                get<AccountRepository>(),
                get<AttemptRepository>(),
                get<CourseRepository>(),
                get<LocaleRepository>(),
                get<OfflineRusticiRepository>(),
                get<CourseElementRepository>(),
                get<CourseContextRepository>(),
            )
        } else {
            // The online starter takes six dependencies, each inferred from the constructor's
            // parameter types.
            OnlinePlayerAttemptStarter(get(), get(), get(), get(), get(), get())
        }
    }

    // Looked up by HeartbeatInteractor, LoadCoursePlayerInteractor and StartCoursePlayerInteractor
    // with their forwarded flag.
    factory<Heartbeater> {
        (isOffline: Boolean) ->
        if (isOffline) {
            // The offline heartbeater takes two inferred dependencies.
            OfflineHeartbeater(get(), get())
        } else {
            OnlineHeartbeater(
                heartbeatApi = get<HeartbeatApi>(),
                coursePlayerRepository = get<CoursePlayerRepository>(),
            )
        }
    }

    // Registers OfflinePlayerAttemptCloser under its own concrete type as well.
    // get<OfflinePlayerAttemptCloser>() resolves here without any parameter, while
    // get<PlayerAttemptCloser>() goes through the Boolean-selected factory above.
    factoryOf(::OfflinePlayerAttemptCloser)
    factoryOf(::ElementViewerPresenter)

    // The correction UI mappers are stateless from the container's view: each lookup builds a new
    // one through its constructor.
    factoryOf(::AreaCorrectionUiModelMapper)
    factoryOf(::FillTheGapsCorrectionUiModelMapper)
    factoryOf(::LinkerCorrectionUiModelMapper)
    factoryOf(::OrderCorrectionUiModelMapper)
    factoryOf(::TrueFalseCorrectionUiModelMapper)
    factoryOf(::OpenEndedCorrectionUiModelMapper)
    factoryOf(::AttachmentUiModelMapper)
    factoryOf(::MultipleChoicesCorrectionUiModelMapper)
    factoryOf(::CorrectionUiModelMapper)
    // CorrectionPresenter takes no runtime scope; all of its dependencies are resolved by
    // constructor type.
    factoryOf(::CorrectionPresenter)

    factoryOf(::AreaQuestionUiModelMapper)
    // Lookup requires parametersOf(scope, isOffline) in that order. Only the fifth dependency
    // receives the flag, so that dependency's own definition must accept a single Boolean
    // parameter.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        AreaQuestionPresenter(
            scope,
            get(),
            get(),
            get(),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
        )
    }

    // The flag is forwarded to the second dependency only; the others resolve without parameters.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        LinkerQuestionPresenter(
            scope,
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
            get(),
        )
    }

    // The second lookup forwards both scope and isOffline, so that dependency's definition must
    // declare a CoroutineScope then a Boolean. The fourth lookup forwards only the flag.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        ChoiceQuestionPresenter(
            scope,
            get(),
            get(parameters = { parametersOf(scope, isOffline) }),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
        )
    }

    factoryOf(::FillTheGapsUiModelMapper)
    // Same parameter order as the other question presenters. The flag is forwarded only to the
    // fifth dependency.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        FillTheGapsQuestionPresenter(
            scope,
            get(),
            get(),
            get(),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
        )
    }
    factoryOf(::OrderQuestionUiModelMapper)
    // The flag reaches only the fourth dependency.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        OrderQuestionPresenter(
            scope,
            get(),
            get(),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
        )
    }
    factoryOf(::ScreencastQuestionUiModelMapper)
    // Unlike the neighbouring question presenters, this one is built through a constructor
    // reference and declares no scope or offline parameter.
    factoryOf(::ScreencastQuestionPresenter)
    // The flag is forwarded to the second dependency only.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        TrueFalseQuestionPresenter(
            scope,
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
            get(),
        )
    }

    factoryOf(::MultipleChoicesQuestionUiModelMapper)
    // The flag is forwarded to the fifth dependency only.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        MultipleChoicesQuestionPresenter(
            scope,
            get(),
            get(),
            get(),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
        )
    }

    factoryOf(::SheetUiModelMapper)
    // Sheet, media and course-end presenters are built by constructor reference and take no
    // runtime parameters.
    factoryOf(::SheetPresenter)

    factoryOf(::MediaUiModelMapper)
    factoryOf(::MediaPresenter)

    factoryOf(::CourseEndUiModelMapper)
    factoryOf(::CourseEndPresenter)

    factoryOf(::OpenQuestionUiModelMapper)
    // Callers must supply scope, isOffline and an AttachmentPicker in that order. The picker is
    // passed straight into the constructor, and the flag is forwarded to two lookups.
    factory { (scope: CoroutineScope, isOffline: Boolean, attachmentPicker: AttachmentPicker) ->
        OpenQuestionPresenter(
            scope,
            get(),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
            get(),
            attachmentPicker,
            get(),
        )
    }

    factoryOf(::VideoPitchQuestionUiModelMapper)

    // Registered only under VideoPitchAnalytics, so the element UUID must be supplied as a String
    // parameter on every lookup. Each call yields analytics bound to that one element.
    factory<VideoPitchAnalytics> { (elementUuid: String) ->
        PlayerVideoPitchAnalytics(get(), elementUuid)
    }

    // Takes four parameters in order. isOffline is forwarded to two lookups and elementUuid alone
    // to a third, so that third dependency's definition must take a single String, as the
    // VideoPitchAnalytics factory above does.
    factory { (scope: CoroutineScope, isOffline: Boolean, elementUuid: String, attachmentPicker: AttachmentPicker) ->
        VideoPitchQuestionPresenter(
            scope,
            get(),
            get(),
            get(),
            get(),
            get(parameters = { parametersOf(isOffline) }),
            get(),
            attachmentPicker,
            get(parameters = { parametersOf(isOffline) }),
            get(parameters = { parametersOf(elementUuid) }),
            get(),
        )
    }

    // RatingPresenter needs only the scope at lookup; its other two arguments come from the
    // container.
    factory { (scope: CoroutineScope) ->
        RatingPresenter(
            scope,
            get(),
            get(),
        )
    }

    factoryOf(::ForumHighlightsUiModelMapper)
    // The flag is forwarded to the first dependency only. UnlikeInteractor is requested by
    // explicit type.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        ForumHighlightsPresenter(
            scope,
            get(parameters = { parametersOf(isOffline) }),
            get(),
            get(),
            get<UnlikeInteractor>(),
        )
    }
    // isOffline is kept as a constructor value here rather than selecting an implementation. All
    // four other dependencies are named by type.
    factory { (isOffline: Boolean) ->
        GetForumHighlightsInteractor(
            get<AccountRepository>(), get<ForumRepository>(),
            get<UserRepository>(), get<PlayerSocialVisibilityHelper>(), isOffline,
        )
    }

    factoryOf(::PlayerReactionUiModelMapper)
    // isOffline is passed directly as the last constructor argument instead of being forwarded to
    // any lookup.
    factory { (scope: CoroutineScope, isOffline: Boolean) ->
        ReactionsBarPresenter(
            scope,
            get(),
            get(),
            get(),
            get(),
            get(),
            isOffline,
        )
    }

    // A new refresher is built on every lookup, with its three dependencies inferred from the
    // constructor.
    factory { RusticiAttemptRefresher(get(), get(), get()) }
}
