/*
 * Drives the achievements list. start shows Loading, fetches the achievements through the API, and
 * replaces Loading with the mapped content or with an error model. The state is a StateFlow
 * wrapped as a KmpStateFlow for the platform.
 */
package com.m360.mobile.achievements.ui.list.presenter

import com.m360.mobile.achievements.data.api.AchievementsApi
import com.m360.mobile.achievements.ui.list.mapper.AchievementsUiModelMapper
import com.m360.mobile.achievements.ui.list.model.AchievementsUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AchievementsPresenter(
    private val scope: CoroutineScope,
    private val api: AchievementsApi,
    private val mapper: AchievementsUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<AchievementsUiModel>(AchievementsUiModel.Loading)
    val uiModel: KmpStateFlow<AchievementsUiModel> = KmpStateFlow(_uiModel)

    /**
     * Each call launches in the injected scope and returns its Job. If two calls overlap,
     * whichever finishes last sets the final state.
     */
    fun start(userId: String) = launch {
        _uiModel.value = AchievementsUiModel.Loading
        // On success the grouped lists go to the mapper. On failure the throwable goes through
        // toM360Error and then becomes an ErrorUiModel.
        _uiModel.value = api.getAchievements(userId).fold(mapper::map) { AchievementsUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error())) }
    }
}
