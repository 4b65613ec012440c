/*
 * Drives a session's learner list. start stores the session id and loads the learners, rows can be
 * toggled for a reminder, and onSendReminder emits the selected ids. Every change publishes a new
 * Content copy on uiModel, so the view sees each state as a fresh value.
 */
package com.m360.mobile.dashboard.ui.userbreakdown.presenter

import com.m360.mobile.dashboard.core.boundary.SessionsRepository
import com.m360.mobile.dashboard.navigation.SendReminderNavigation
import com.m360.mobile.dashboard.ui.userbreakdown.UserBreakdownUiModel
import com.m360.mobile.dashboard.ui.userbreakdown.UserBreakdownUiModel.Content.UserProgress
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UserBreakdownPresenter(
    private val scope: CoroutineScope,
    private val repository: SessionsRepository,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<UserBreakdownUiModel>(UserBreakdownUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * A single buffered slot and no replay, as in the statistics presenter.
     */
    private val _navigation = MutableSharedFlow<SendReminderNavigation>(extraBufferCapacity = 1)
    val navigation = KmpFlow(_navigation)

    private var sessionId = ""

    fun start(sessionId: String) {
        this.sessionId = sessionId
        load(UserBreakdownUiModel.Loading)
    }

    fun onRefresh() = load((_uiModel.value as? UserBreakdownUiModel.Content)?.copy(isRefreshing = true) ?: UserBreakdownUiModel.Loading)

    fun onSelectForReminder(userId: Id<User>) {
        val content = _uiModel.value as? UserBreakdownUiModel.Content ?: return
        // Flips only the row whose id matches. Toggling the same user twice restores its first
        // state, and an unknown id changes nothing.
        _uiModel.value = content.copy(
            usersProgress = content.usersProgress.map { if (it.id == userId) it.copy(isSelectedForReminder = !it.isSelectedForReminder) else it },
        )
    }

    fun onSendReminder() {
        val content = _uiModel.value as? UserBreakdownUiModel.Content ?: return
        // Sends the selected ids in list order; with none selected the list is empty, but the
        // event still goes out.
        _navigation.tryEmit(SendReminderNavigation(sessionId, content.usersProgress.filter { it.isSelectedForReminder }.map { it.id.raw }))
    }

    private fun load(waiting: UserBreakdownUiModel) = launch {
        _uiModel.value = waiting
        // Every row starts unselected, so a refresh clears earlier choices. The avatar is a
        // MediaContent built from the learner's id, with its other two fields null.
        _uiModel.value = repository.getLearners(sessionId).fold(
            { learners ->
                UserBreakdownUiModel.Content(
                    learners.map { UserProgress(Id(it.id), UserPortrait(MediaContent(Id<User>(it.id), null, null)), it.name, it.progress, it.score, false) },
                    isRefreshing = false,
                )
            },
            { UserBreakdownUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error())) },
        )
    }
}
