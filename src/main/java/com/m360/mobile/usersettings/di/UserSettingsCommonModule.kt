/*
 * Registers the interactors and presenter of the user settings screen; the presenter comes from a
 * separate factory object rather than an inline lambda.
 */
package com.m360.mobile.usersettings.di

import com.m360.mobile.account.core.interactor.GetLegalUrlsInteractor
import com.m360.mobile.sharedmode.core.interactor.SetSharedModeEnabledInteractor
import com.m360.mobile.usersettings.ui.UserSettingsPresenter
import org.koin.core.module.Module
import org.koin.dsl.module

fun userSettingsCommonModule(): Module = module {
    factory { GetLegalUrlsInteractor(get()) }
    factory { SetSharedModeEnabledInteractor(get()) }
    factory<UserSettingsPresenter>(definition = UserSettingsPresenterFactory())
}
