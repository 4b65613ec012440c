/*
 * Registers in Koin how to build the course player's presenter and the fragment factory for its
 * pages. Both are factories, so every request gets a new instance.
 */
package com.m360.android.player.di

import com.m360.android.player.courseelements.ui.CourseElementFragmentFactory
import com.m360.mobile.player.courseplayer.ui.presenter.CoursePlayerPresenter
import com.m360.mobile.player.courseplayer.ui.presenter.HeartbeatTimer
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/** The course player's screen: its presenter, for the scope and the offline flag the activity passes, and its pages' factory. */
fun playerAndroidModule(): Module = module {
    factory { params ->
        val scope = params.get<CoroutineScope>()
        val isOffline = params.get<Boolean>()
        // The offline flag is repackaged as parameters, so the start and load use cases and the
        // heartbeat's first dependency are built for the same mode as the presenter.
        val offline = parametersOf(isOffline)
        CoursePlayerPresenter(
            uiScope = scope,
            isOffline = isOffline,
            rusticiCourseContentDownloader = get(),
            startCoursePlayer = get { offline },
            stopCoursePlayer = get(),
            loadCoursePlayer = get { offline },
            heartbeatTimer = HeartbeatTimer(get { offline }, get(), scope),
            rusticiAttemptRefresher = get(),
            rusticiCourseChecker = get(),
            uiMapper = get(),
            errorMapper = get(),
            coursePlayerRepository = get(),
        )
    }
    factoryOf(::CourseElementFragmentFactory)
}
