/*
 * States of one session's statistics screen: Loading first, then Content with the averages, or
 * Error. isRefreshing lets Content stay visible during a reload.
 */
package com.m360.mobile.dashboard.ui.session

import com.m360.mobile.dashboard.ui.EndDate
import com.m360.mobile.dashboard.ui.LearnersToRevive
import com.m360.mobile.design.ErrorUiModel

sealed class SessionStatsUiModel {
    data object Loading : SessionStatsUiModel()
    data class Error(val error: ErrorUiModel) : SessionStatsUiModel()
    data class Content(
        val title: String,
        val endDate: EndDate,
        val learnersToRevive: LearnersToRevive,
        val averageProgress: Float,
        val averageScore: Float,
        val isRefreshing: Boolean,
    ) : SessionStatsUiModel()
}
