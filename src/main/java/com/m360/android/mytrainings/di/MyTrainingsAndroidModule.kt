/*
 * Binds MyWorkNavigator as a factory, so each request gets a new ContextMyWorkNavigator around the
 * Activity passed as its parameter.
 */
package com.m360.android.mytrainings.di

import android.app.Activity
import com.m360.android.mytrainings.navigation.ContextMyWorkNavigator
import com.m360.mobile.mytrainings.navigation.MyWorkNavigator
import org.koin.core.module.Module
import org.koin.dsl.module

fun myTrainingsAndroidModule(): Module = module {
    factory<MyWorkNavigator> { (activity: Activity) -> ContextMyWorkNavigator(activity) }
}
