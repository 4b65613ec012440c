/*
 * Koin module for login: it binds the platform's PasswordChecker, the login API, the magic-link
 * interactor, and one factory per login presenter, each receiving its coroutine scope as a
 * parameter and the rest from the container.
 */
package com.m360.mobile.login.di

import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.core.interactor.LoginWithMagicLinkInteractor
import com.m360.mobile.login.data.LoginApi
import com.m360.mobile.login.ui.accountcreation.presenter.AccountCreationPresenter
import com.m360.mobile.login.ui.changeforgottenpassword.ChangeForgottenPasswordPresenter
import com.m360.mobile.login.ui.login.LoginPresenter
import com.m360.mobile.login.ui.login.MagicLinkLoginPresenter
import com.m360.mobile.login.ui.login.PasswordLoginPresenter
import com.m360.mobile.login.ui.resetpassword.ResetPasswordPresenter
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The login presenters and the API of the login routes; the platform gives the [PasswordChecker].
 * Each presenter takes the coroutine scope it runs in as parameter.
 */
fun loginCommonModule(passwordChecker: DependencyDefinition<PasswordChecker>): Module = module {
    // The definition's own kind decides the binding: Factory makes a new checker on each request,
    // Single one shared instance, created at start when createdAtStart is set; both keep its
    // qualifier.
    when (passwordChecker) {
        is Factory -> factory<PasswordChecker>(passwordChecker.qualifier, passwordChecker.definition)
        is Single -> single<PasswordChecker>(passwordChecker.qualifier, passwordChecker.createdAtStart, passwordChecker.definition)
    }
    factory { LoginApi(get()) }
    factory { LoginWithMagicLinkInteractor(get(), get(), get()) }
    // Every presenter is a factory, so each screen gets a fresh one bound to its own scope.
    factory { (scope: CoroutineScope) -> LoginPresenter(scope, get(), get()) }
    factory { (scope: CoroutineScope) -> PasswordLoginPresenter(scope, get(), get()) }
    factory { (scope: CoroutineScope) -> MagicLinkLoginPresenter(scope, get()) }
    factory { (scope: CoroutineScope) -> ResetPasswordPresenter(scope, get()) }
    factory { (scope: CoroutineScope) -> ChangeForgottenPasswordPresenter(scope, get(), get()) }
    // Takes LoginApi, AccountRepository, the PasswordChecker bound above and SessionService, in
    // constructor order.
    factory { (scope: CoroutineScope) -> AccountCreationPresenter(scope, get(), get(), get(), get()) }
}
