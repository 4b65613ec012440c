/*
 * Builds a Koin module that wires the logout interactor and the login navigators, passing the
 * caller's activity into each navigator.
 */
package com.m360.android.login.di

import android.app.Activity
import androidx.activity.ComponentActivity
import com.m360.android.login.navigation.ActivityLoginNavigator
import com.m360.android.login.navigation.ContextCreateAccountNavigator
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.mobile.login.navigation.LoginNavigator
import org.koin.dsl.module

fun loginAndroidModule() = module {
  factory { LogoutInteractor(get()) }

  factory<CreateAccountNavigator> { (activity: Activity) -> ContextCreateAccountNavigator(activity) }

  scope<LoginActivity> {
    // Created once per LoginActivity scope and reused by later lookups in that scope, so only the
    // first caller's activity parameter takes effect.
    scoped<LoginNavigator> { (activity: ComponentActivity) -> ActivityLoginNavigator(activity) }
  }
}
