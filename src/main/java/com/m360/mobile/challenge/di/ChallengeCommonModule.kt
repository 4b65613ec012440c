/*
 * Registers the shared challenge dependencies with Koin. Every entry is a factory, so each lookup
 * builds a new instance. Presenters take their CoroutineScope as an injection parameter, and their
 * other constructor arguments are resolved by type from the graph.
 */
package com.m360.mobile.challenge.di

import com.m360.mobile.challenge.core.interactor.GetChallengeCreationCoursesInteractor
import com.m360.mobile.challenge.data.ChallengeApi
import com.m360.mobile.challenge.ui.creation.course.presenter.ChallengeCreationCoursePresenter
import com.m360.mobile.challenge.ui.creation.course.presenter.ChallengeCreationCourseUiModelMapper
import com.m360.mobile.challenge.ui.creation.expirydate.presenter.ChallengeCreationExpiryDatePresenter
import com.m360.mobile.challenge.ui.creation.groups.presenter.ChallengeCreationGroupsPresenter
import com.m360.mobile.challenge.ui.creation.main.presenter.ChallengeCreationPresenter
import com.m360.mobile.challenge.ui.home.ChallengeHomePresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun challengeCommonModule(): Module = module {
    factory { ChallengeApi(get()) }
    // ConfigRepository and ErrorUiModelMapper must be defined in some loaded module, or resolution
    // fails when the presenter is created.
    factory { (scope: CoroutineScope) -> ChallengeHomePresenter(scope, get(), get(), get()) }
    factory { GetChallengeCreationCoursesInteractor(get()) }
    factory { ChallengeCreationCourseUiModelMapper(get()) }
    factory { (scope: CoroutineScope) -> ChallengeCreationPresenter(scope, get(), get()) }
    factory { (scope: CoroutineScope) -> ChallengeCreationGroupsPresenter(scope, get(), get(), get()) }
    factory { (scope: CoroutineScope) -> ChallengeCreationCoursePresenter(scope, get(), get(), get(), get()) }
    // Needs nothing but the scope, since it only computes dates.
    factory { (scope: CoroutineScope) -> ChallengeCreationExpiryDatePresenter(scope) }
}
