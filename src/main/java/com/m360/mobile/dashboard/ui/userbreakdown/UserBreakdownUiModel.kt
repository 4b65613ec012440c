/*
 * States of a session's learner list, where each row carries its own reminder selection.
 */
package com.m360.mobile.dashboard.ui.userbreakdown

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

sealed class UserBreakdownUiModel {
    data object Loading : UserBreakdownUiModel()
    data class Error(val error: ErrorUiModel) : UserBreakdownUiModel()
    data class Content(val usersProgress: List<UserProgress>, val isRefreshing: Boolean) : UserBreakdownUiModel() {
        /**
         * Computed from the rows on each read, so it follows the current selection; two of five
         * rows selected gives 2.
         */
        val selectedForReminderCount: Int get() = usersProgress.count { it.isSelectedForReminder }

        /** Progress and score are percentages. */
        data class UserProgress(
            val id: Id<User>,
            val avatar: UserPortrait,
            val name: String,
            val progress: Float,
            val score: Float,
            val isSelectedForReminder: Boolean,
        )
    }
}
