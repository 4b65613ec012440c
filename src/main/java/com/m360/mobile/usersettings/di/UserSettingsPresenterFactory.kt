/*
 * Builds a UserSettingsPresenter for Koin. It resolves a coroutine scope and five interactors from
 * the given scope and passes them straight to the presenter's constructor.
 */
package com.m360.mobile.usersettings.di

import com.m360.mobile.account.core.interactor.GetLegalUrlsInteractor
import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.mobile.sharedmode.core.interactor.GetSharedModeStatusInteractor
import com.m360.mobile.sharedmode.core.interactor.SetSharedModeEnabledInteractor
import com.m360.mobile.usersettings.ui.UserSettingsPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserSettingsPresenterFactory : (Scope, ParametersHolder) -> UserSettingsPresenter {
    /**
     * The arguments are positional, so their order must match UserSettingsPresenter's parameter
     * order. Koin's get throws if the scope has no definition for a requested type.
     */
    override fun invoke(factory: Scope, parameters: ParametersHolder): UserSettingsPresenter =
        UserSettingsPresenter(
            factory.get<CoroutineScope>(),
            factory.get<GetSharedModeStatusInteractor>(),
            factory.get<SetSharedModeEnabledInteractor>(),
            factory.get<GetLegalUrlsInteractor>(),
            factory.get<LogoutInteractor>(),
            factory.get<ExternalNavigationConfirmationStatusInteractor>(),
        )
}
