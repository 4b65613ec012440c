/*
 * Summarizes which learners in a session still need a reminder. Learners who have not started take
 * precedence over those who have not finished. When both lists are empty, a completed state with
 * no reminder is returned. Each result carries the chosen ids, a count highlight, a message and a
 * progress fraction.
 */
package com.m360.mobile.dashboard.ui

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Strings

data class LearnersToRevive(
    val userIds: List<Id<User>>,
    val highlight: String,
    val message: String,
    val percentage: Float,
    val canSendReminder: Boolean
) {
    companion object {
        internal fun build(
            learnersToStart: List<Id<User>>,
            learnersToFinish: List<Id<User>>,
            learnersCount: Int
        ) = when {
            learnersToStart.isNotEmpty() -> buildStartLearnersToRevive(learnersToStart, learnersCount)
            learnersToFinish.isNotEmpty() -> buildFinishUsersToRevive(learnersToFinish, learnersCount)
            else -> buildNoneLearnersToRevive()
        }

        /**
         * The percentage is the share of learners outside the list. For example, 3 of 10 not yet
         * started gives (10 - 3) / 10 = 0.7. The finish variant below computes it the same way.
         */
        private fun buildStartLearnersToRevive(learnersToStart: List<Id<User>>, learnersCount: Int) = LearnersToRevive(
            userIds = learnersToStart,
            highlight = Strings.format("x_learners", learnersToStart.size),
            message = Strings["have_not_started_this_session"],
            percentage = (learnersCount - learnersToStart.size).toFloat() / learnersCount.toFloat(),
            canSendReminder = true
        )

        private fun buildFinishUsersToRevive(learnersToFinish: List<Id<User>>, learnersCount: Int) = LearnersToRevive(
            userIds = learnersToFinish,
            highlight = Strings.format("x_learners", learnersToFinish.size),
            message = Strings["have_not_finished_this_session"],
            percentage = (learnersCount - learnersToFinish.size).toFloat() / learnersCount.toFloat(),
            canSendReminder = true
        )

        /**
         * With nobody left to remind, the highlight stays empty, progress is full at 1, and
         * sending a reminder is disabled.
         */
        private fun buildNoneLearnersToRevive() = LearnersToRevive(
            userIds = emptyList(),
            highlight = "",
            message = Strings["all_learners_finished_the_session"],
            percentage = 1f,
            canSendReminder = false
        )
    }
}
