/*
 * Screen states of the sessions list, and the mapping of a repository session onto a list row.
 */
package com.m360.mobile.dashboard.ui.mysessions.model

import com.m360.mobile.dashboard.core.boundary.SessionsRepository
import com.m360.mobile.dashboard.ui.EndDate
import com.m360.mobile.dashboard.ui.LearnersToRevive
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

sealed class MySessionsUiModel {
    data object Loading : MySessionsUiModel()
    data object Empty : MySessionsUiModel()
    data class Error(val error: ErrorUiModel) : MySessionsUiModel()
    /**
     * isRefreshing keeps the rows on screen while a reload runs.
     */
    data class Content(val sessions: List<Session>, val isRefreshing: Boolean) : MySessionsUiModel() {
        data class Session(
            val id: Id<Session>,
            val title: String,
            val endDate: EndDate,
            val learnersToRevive: LearnersToRevive,
        )
    }
}

/**
 * endDate, a Long, becomes a Timestamp before EndDate.build; the two id lists and learnersCount
 * feed LearnersToRevive.build.
 */
internal fun SessionsRepository.Session.toUiModel() = MySessionsUiModel.Content.Session(
    id = Id(id),
    title = title,
    endDate = EndDate.build(Timestamp(endDate)),
    learnersToRevive = LearnersToRevive.build(learnersToStart.map(::Id), learnersToFinish.map(::Id), learnersCount),
)
