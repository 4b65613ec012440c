/*
 * Builds a LoadCourseToPlayInteractor for Koin by resolving nine dependencies from the calling
 * scope: repositories for course, offline content, account, user, attempt, context, path and
 * locale, plus a download-status helper.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.course.core.interactor.LoadCourseToPlayInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoadCourseToPlayDefinition : Function2<Scope, ParametersHolder, LoadCourseToPlayInteractor> {
    /**
     * All nine lookups run while the instance is created, so a single missing definition makes the
     * whole creation throw.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoadCourseToPlayInteractor =
        LoadCourseToPlayInteractor(
            courseRepository = scope.get(),
            offlineContentRepository = scope.get(),
            getIsCourseDownloadedHelper = scope.get(),
            accountRepository = scope.get(),
            userRepository = scope.get(),
            attemptRepository = scope.get(),
            courseContextRepository = scope.get(),
            pathRepository = scope.get(),
            localeRepository = scope.get(),
        )
}
