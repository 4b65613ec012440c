/*
 * Binds the challenge navigator: each resolution builds a new ContextChallengeNavigator around the
 * Activity passed as its first parameter.
 */
package com.m360.android.challenge.di

import android.app.Activity
import com.m360.android.navigation.ContextChallengeNavigator
import com.m360.mobile.challenge.navigation.ChallengeNavigator
import org.koin.core.module.Module
import org.koin.dsl.module

fun challengeAndroidModule(): Module = module {
    factory<ChallengeNavigator> { (activity: Activity) -> ContextChallengeNavigator(activity) }
}
