/*
 * Koin wiring for achievements. The four UI mappers come from the platform, the API and the
 * analytics are built on each lookup, and the two presenters take the caller's coroutine scope as
 * a lookup parameter.
 */
package com.m360.mobile.achievements.di

import com.m360.mobile.achievements.core.boundary.AchievementsAnalytics
import com.m360.mobile.achievements.core.interactor.helper.UpdateAchievementHelper
import com.m360.mobile.achievements.data.api.AchievementsApi
import com.m360.mobile.achievements.ui.list.presenter.AchievementsPresenter
import com.m360.mobile.achievements.ui.list.mapper.AchievementsUiModelMapper
import com.m360.mobile.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapper
import com.m360.mobile.achievements.ui.update.popup.AchievementsPopupUiModelMapper
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdatePresenter
import com.m360.mobile.achievements.ui.update.toast.AchievementsToastUiModelMapper
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.declare
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun achievementsCommonModule(
    listMapper: Factory<AchievementsUiModelMapper>,
    summaryMapper: Factory<AchievementsSummaryUiModelMapper>,
    popupMapper: Factory<AchievementsPopupUiModelMapper>,
    toastMapper: Factory<AchievementsToastUiModelMapper>,
): Module = module {
    declare(listMapper)
    declare(summaryMapper)
    declare(popupMapper)
    declare(toastMapper)
    // A single, so the code that calls onAchievementUpdated and the presenter that collects
    // updates share one flow; separate instances would never meet.
    single { UpdateAchievementHelper() }
    factory { AchievementsAnalytics(get()) }
    // The scope is passed in as a parameter at lookup, and the presenter's coroutines run in it.
    // The remaining arguments resolve by type to the helper and to the popup and toast mappers.
    factory { (scope: CoroutineScope) -> AchievementsUpdatePresenter(scope, get(), get(), get()) }
    factory { AchievementsApi(get()) }
    factory { (scope: CoroutineScope) -> AchievementsPresenter(scope, get(), get()) }
}
