/*
 * Builds the Koin module for the validations feature, wiring HTTP APIs into repositories,
 * repositories into interactors, and interactors and mappers into presenters. Nothing is created
 * when the module is declared: singles are built on their first lookup and then shared, while
 * factories build a new object on every lookup. The retry navigator is the one binding supplied by
 * the caller. The other bindings depend only on each other and on definitions found in the rest of
 * the running Koin application, such as the HTTP client and the cache registry.
 */
package com.m360.mobile.validations.di

import com.m360.mobile.player.navigation.PlayerRetryNavigator
import com.m360.mobile.util.cache.CacheContainerRegistry
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.boundary.QuestionRepository
import com.m360.mobile.validations.core.boundary.ValidationFilterRepository
import com.m360.mobile.validations.core.boundary.ValidationsRepository
import com.m360.mobile.validations.core.interactor.GetAppliedValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.GetAssessmentInteractor
import com.m360.mobile.validations.core.interactor.GetCorrectionInteractor
import com.m360.mobile.validations.core.interactor.GetCorrectionsInteractor
import com.m360.mobile.validations.core.interactor.GetDetailedValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.GetSubmissionDetailInteractor
import com.m360.mobile.validations.core.interactor.GetUserNotificationsInteractor
import com.m360.mobile.validations.core.interactor.GetValidationsInteractor
import com.m360.mobile.validations.core.interactor.HasAccessToValidationsInteractor
import com.m360.mobile.validations.core.interactor.LoadValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.SendValidationResultInteractor
import com.m360.mobile.validations.core.interactor.SetAppliedValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.SubmitCriterionInteractor
import com.m360.mobile.validations.core.interactor.SubmitGeneralFeedbackInteractor
import com.m360.mobile.validations.core.interactor.helper.GetAccessToValidationsHelper
import com.m360.mobile.validations.core.interactor.helper.GetSubmissionDetailsHelper
import com.m360.mobile.validations.data.ApiQuestionRepository
import com.m360.mobile.validations.data.ApiValidationsRepository
import com.m360.mobile.validations.data.MemoryValidationFilterRepository
import com.m360.mobile.validations.data.api.courses.QuestionApi
import com.m360.mobile.validations.data.api.validations.ValidationsApi
import com.m360.mobile.validations.ui.assessment.AssessmentDetailPresenter
import com.m360.mobile.validations.ui.assessment.AssessmentDetailUiModelMapper
import com.m360.mobile.validations.ui.correction.CorrectionDetailPresenter
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModelMapper
import com.m360.mobile.validations.ui.correction.LearnerCorrectionDetailPresenter
import com.m360.mobile.validations.ui.correction.LearnerCorrectionDetailUiModelMapper
import com.m360.mobile.validations.ui.correction.StarRatingUiModelMapper
import com.m360.mobile.validations.ui.filter.detail.MultipleSelectionFilterPresenter
import com.m360.mobile.validations.ui.filter.detail.MultipleSelectionFilterUiModelMapper
import com.m360.mobile.validations.ui.filter.detail.SingleSelectionFilterPresenter
import com.m360.mobile.validations.ui.filter.list.ValidationFilterListPresenter
import com.m360.mobile.validations.ui.list.CorrectionsPresenter
import com.m360.mobile.validations.ui.list.ValidationsPresenter
import com.m360.mobile.validations.ui.list.ValidationsUiModelMapper
import com.m360.mobile.validations.ui.responseretry.ResponseRetryPresenter

import kotlinx.coroutines.CoroutineScope

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * The navigator is registered under the caller's qualifier, so lookups for it must use that same
 * qualifier. When it arrives as a Single, its createdAtStart flag decides whether Koin builds it
 * when the application starts instead of on first use.
 */
fun validationsCommonModule(
    playerRetryNavigator: DependencyDefinition<PlayerRetryNavigator>,
): Module = module {
    // The navigator is provided by the platform module, either as factory or as singleton
    when (playerRetryNavigator) {
        is Factory -> factory(playerRetryNavigator.qualifier, playerRetryNavigator.definition)
        is Single -> single(
            playerRetryNavigator.qualifier,
            playerRetryNavigator.createdAtStart,
            playerRetryNavigator.definition,
        )
    }
    // The httpClient argument comes from another module in the same Koin application. If no client
    // is registered there, the lookup fails the first time this API is resolved.
    single { ValidationsApi(httpClient = get()) }
    single { QuestionApi(httpClient = get()) }
    // A single, so one repository instance holds the validations API for the whole application.
    single { ApiValidationsRepository(validationsApi = get()) }
    // This binding and the next one return the same ApiValidationsRepository object through two
    // interfaces. Code using ValidationsRepository and code using CorrectionRepository therefore
    // share any state that object holds.
    single<ValidationsRepository> { get<ApiValidationsRepository>() }
    single<CorrectionRepository> { get<ApiValidationsRepository>() }
    single<QuestionRepository> { ApiQuestionRepository(questionApi = get()) }
    single<ValidationFilterRepository> {
        // The container is registered with the cache registry only once, when this single is first
        // resolved. From then on the registry and every filter consumer refer to the same
        // in-memory instance.
        MemoryValidationFilterRepository().also { get<CacheContainerRegistry>().registerContainer(it) }
    }

    // Every factory below builds a new object on each lookup. Each positional get() is resolved
    // from the type of the matching constructor parameter.
    factory {
        GetValidationsInteractor(
            get(),
            get(),
            get(),
            get(),
        )
    }
    // factoryOf resolves every constructor parameter with get(), so adding a constructor parameter
    // requires a matching binding.
    factoryOf(::GetCorrectionInteractor)
    factory { GetAssessmentInteractor(get(), get()) }
    factory { SendValidationResultInteractor(get()) }
    factory { GetDetailedValidationFilterInteractor(get(), get()) }
    factory { GetAppliedValidationFilterInteractor(validationFilterRepository = get()) }
    factory { HasAccessToValidationsInteractor(get()) }
    factory { GetUserNotificationsInteractor(get(), get()) }
    factory { GetAccessToValidationsHelper() }
    factory { SetAppliedValidationFilterInteractor(validationFilterRepository = get()) }
    factory {
        LoadValidationFilterInteractor(
            get(),
            get(),
        )
    }
    factory { ValidationsUiModelMapper() }
    // The CoroutineScope is not in the graph, so callers must pass it as a parameter, for example
    // with parametersOf(scope). Without it, resolution fails. The scope becomes the presenter's
    // first constructor argument.
    factory { (scope: CoroutineScope) -> ValidationsPresenter(scope, get(), get(), get()) }
    factoryOf(::CorrectionDetailUiModelMapper)
    // Unlike the lambda-based presenters, this one takes no injection parameter, so every argument
    // it needs must already be bound in the graph.
    factoryOf(::CorrectionDetailPresenter)
    factory { AssessmentDetailUiModelMapper(get()) }
    factory { (scope: CoroutineScope) ->
        AssessmentDetailPresenter(
            scope,
            get(),
            get(),
            get(),
            get(),
        )
    }
    factory { (scope: CoroutineScope) ->
        ValidationFilterListPresenter(
            scope,
            get(),
            get(),
            get(),
        )
    }
    factory { MultipleSelectionFilterUiModelMapper() }
    factory {
        (scope: CoroutineScope) -> MultipleSelectionFilterPresenter(
            scope,
            get(),
            get(),
            get(),
            get(),
        )
    }
    // Like the other scoped presenters, this one needs the caller's scope passed at lookup time;
    // only its second argument comes from the graph.
    factory { (scope: CoroutineScope) -> ResponseRetryPresenter(scope, get()) }
    factory { (scope: CoroutineScope) -> SingleSelectionFilterPresenter(scope, get(), get(), get(), get()) }
    factory { GetCorrectionsInteractor(get(), get()) }
    factoryOf(::LearnerCorrectionDetailUiModelMapper)
    factoryOf(::StarRatingUiModelMapper)
    factoryOf(::SubmitCriterionInteractor)
    factoryOf(::SubmitGeneralFeedbackInteractor)
    factoryOf(::GetSubmissionDetailsHelper)
    // This interactor can receive the helper bound just above, which is also a factory, so it is
    // rebuilt on every lookup.
    factoryOf(::GetSubmissionDetailInteractor)
    factory {
        (scope: CoroutineScope) -> LearnerCorrectionDetailPresenter(
            scope,
            get(),
            get(),
        )
    }
    // The scope is passed as a parameter here too; the remaining two arguments are resolved by
    // type when the presenter is created.
    factory {
        (scope: CoroutineScope) -> CorrectionsPresenter(
            scope,
            get(),
            get(),
        )
    }
}
