/*
 * Registers the profile feature in Koin. Each factory builds a new instance on every injection,
 * and each get() is resolved by type from whatever modules the graph holds. The three presenters
 * also take a CoroutineScope as a Koin parameter, so the caller must pass it when injecting; they
 * launch their work in that scope.
 */
package com.m360.mobile.profile.di

import com.m360.mobile.dashboard.core.interactor.helper.HasAccessToDashboard
import com.m360.mobile.profile.core.interactor.GetMyProfileMenuInteractor
import com.m360.mobile.profile.data.ProfileApi
import com.m360.mobile.profile.ui.changepassword.ChangePasswordPresenter
import com.m360.mobile.profile.ui.edit.presenter.EditProfilePresenter
import com.m360.mobile.profile.ui.myprofile.presenter.MyProfilePresenter
import com.m360.mobile.validations.core.interactor.helper.GetAccessToValidationsHelper
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun profileCommonModule(): Module = module {
    factory { ProfileApi(get()) }
    factory { HasAccessToDashboard() }
    factory { GetAccessToValidationsHelper() }
    // Its five constructor arguments are resolved by type, in order.
    factory { GetMyProfileMenuInteractor(get(), get(), get(), get(), get()) }
    // Only the scope comes from the caller; the remaining arguments are filled by type in
    // constructor order.
    factory { (scope: CoroutineScope) -> MyProfilePresenter(scope, get(), get(), get(), get(), get()) }
    factory { (scope: CoroutineScope) -> EditProfilePresenter(scope, get(), get(), get(), get()) }
    factory { (scope: CoroutineScope) -> ChangePasswordPresenter(scope, get(), get()) }
}
