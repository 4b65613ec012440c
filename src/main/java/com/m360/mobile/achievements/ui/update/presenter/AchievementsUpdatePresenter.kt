/*
 * Listens to the shared update helper and exposes the latest achievement update as UI state, which
 * is null until the first update arrives.
 */
package com.m360.mobile.achievements.ui.update.presenter

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.core.interactor.helper.UpdateAchievementHelper
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel
import com.m360.mobile.achievements.ui.update.popup.AchievementsPopupUiModelMapper
import com.m360.mobile.achievements.ui.update.toast.AchievementsToastUiModelMapper
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Nothing until an achievement progresses: the popup when one is earned, else the +1 toast. */
class AchievementsUpdatePresenter(
    private val scope: CoroutineScope,
    private val helper: UpdateAchievementHelper,
    private val popupMapper: AchievementsPopupUiModelMapper,
    private val toastMapper: AchievementsToastUiModelMapper,
) : CoroutineScope by scope {
    /**
     * The state is never set back to null after the first update. Because it is a state flow, an
     * update equal to the current model emits nothing.
     */
    private val _uiModel = MutableStateFlow<AchievementsUpdateUiModel?>(null)
    val uiModel: KmpStateFlow<AchievementsUpdateUiModel?> = KmpStateFlow(_uiModel)

    /**
     * Each call starts another collector, which runs until the scope is cancelled. Updates sent
     * before the call are never seen, because the helper does not replay them.
     */
    fun start() {
        launch {
            helper.updates.collect {
                // EARNED goes to the popup mapper; LOCKED and UNLOCKED go to the toast mapper.
                _uiModel.value = if (it.status == Achievement.Status.EARNED) popupMapper.map(it) else toastMapper.map(it)
            }
        }
    }
}
