/*
 * Drives one session's statistics screen and its two outgoing events. start stores the session id,
 * which load, the reminder and the user breakdown all read, so start must come first. load
 * publishes a waiting state, then Content or Error, on uiModel. The events go out on shared flows
 * without replay.
 */
package com.m360.mobile.dashboard.ui.session.presenter

import com.m360.mobile.dashboard.core.boundary.SessionsRepository
import com.m360.mobile.dashboard.navigation.SendReminderNavigation
import com.m360.mobile.dashboard.ui.EndDate
import com.m360.mobile.dashboard.ui.LearnersToRevive
import com.m360.mobile.dashboard.ui.session.SessionStatsUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SessionStatsPresenter(
    private val scope: CoroutineScope,
    private val repository: SessionsRepository,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<SessionStatsUiModel>(SessionStatsUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * With no replay, an event emitted while nothing collects is lost. The one-slot buffer lets
     * tryEmit succeed without suspending while that slot is free.
     */
    private val _sendReminderNavigation = MutableSharedFlow<SendReminderNavigation>(extraBufferCapacity = 1)
    val sendReminderNavigation = KmpFlow(_sendReminderNavigation)

    /** Emits the session's id. */
    private val _userBreakdownNavigation = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val userBreakdownNavigation = KmpFlow(_userBreakdownNavigation)

    private var sessionId = ""

    fun start(sessionId: String) {
        this.sessionId = sessionId
        load(SessionStatsUiModel.Loading)
    }

    /**
     * Same waiting rule as the sessions list. Example: after an Error, a refresh shows Loading,
     * not the error.
     */
    fun onRefresh() = load((_uiModel.value as? SessionStatsUiModel.Content)?.copy(isRefreshing = true) ?: SessionStatsUiModel.Loading)

    fun onSendReminder() {
        // Does nothing until content has loaded; the ids sent are the learners to revive from the
        // last load.
        val content = _uiModel.value as? SessionStatsUiModel.Content ?: return
        _sendReminderNavigation.tryEmit(SendReminderNavigation(sessionId, content.learnersToRevive.userIds.map { it.raw }))
    }

    fun onUserBreakdown() {
        // Emits in any state, even while loading.
        _userBreakdownNavigation.tryEmit(sessionId)
    }

    private fun load(waiting: SessionStatsUiModel) = launch {
        _uiModel.value = waiting
        // The progress and score averages pass through unchanged; the end date and learner lists
        // are built as in the sessions list.
        _uiModel.value = repository.getSession(sessionId).fold(
            {
                SessionStatsUiModel.Content(
                    title = it.title,
                    endDate = EndDate.build(Timestamp(it.endDate)),
                    learnersToRevive = LearnersToRevive.build(it.learnersToStart.map(::Id), it.learnersToFinish.map(::Id), it.learnersCount),
                    averageProgress = it.averageProgress,
                    averageScore = it.averageScore,
                    isRefreshing = false,
                )
            },
            { SessionStatsUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error())) },
        )
    }
}
