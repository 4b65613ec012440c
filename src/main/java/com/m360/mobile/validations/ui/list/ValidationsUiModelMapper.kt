/*
 * Turns the loaded corrections, assessments and users into the queue's ui model. Current items
 * make up the pending tab and archived ones the done tab.
 */
package com.m360.mobile.validations.ui.list

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.validations.core.entity.Assessment
import com.m360.mobile.validations.core.entity.Correction
import com.m360.mobile.validations.core.interactor.ValidationsCorrectionsAndUsers
import java.text.DateFormat
import java.util.Date

class ValidationsUiModelMapper {
    /**
     * Archived corrections may be null, and then count as none.
     */
    internal fun map(data: ValidationsCorrectionsAndUsers, activeTab: Tab) = ValidationsUiModel.Content(
        pending = mapTab(data, data.corrections, data.assessments),
        done = mapTab(data, data.archivedCorrections.orEmpty(), data.archivedAssessments),
        isRefreshing = false,
        activeTab = activeTab,
    )

    private fun mapTab(data: ValidationsCorrectionsAndUsers, corrections: List<Correction>, assessments: List<Assessment>): ValidationTabUiModel =
        if (corrections.isEmpty() && assessments.isEmpty()) {
            // Chosen only when both lists are empty, so a Content tab always holds at least one
            // question.
            ValidationTabUiModel.Empty
        } else {
            // Corrections come first, then assessments, each in the order given; nothing is
            // sorted.
            ValidationTabUiModel.Content(
                corrections.map { item(data, it.id, it.questionTitle, it.learnerId, it.createdAt) } +
                    assessments.map { item(data, it.id, it.title, it.learnerId, it.createdAt) },
            )
        }

    /**
     * The description is the learner's name from users, or empty text when the user is missing.
     * The creation time is formatted in the default locale's short date style and put into the
     * validations_sent_on string.
     */
    private fun item(data: ValidationsCorrectionsAndUsers, id: String, title: String, learnerId: Id<User>, createdAt: Timestamp) =
        ValidationsUiModel.ValidationQuestion(
            id = id,
            title = title,
            description = data.users[learnerId]?.name.orEmpty(),
            formattedDeadline = Strings.format("validations_sent_on", DateFormat.getDateInstance(DateFormat.SHORT).format(Date(createdAt.milliseconds))),
        )
}
