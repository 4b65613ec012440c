package com.m360.mobile.validations.ui.list

import com.m360.mobile.util.ui.Strings
import com.m360.mobile.validations.core.entity.Correction
import com.m360.mobile.validations.core.interactor.ValidationsCorrectionsAndUsers
import java.text.DateFormat
import java.util.Date

class ValidationsUiModelMapper {
    internal fun map(data: ValidationsCorrectionsAndUsers, activeTab: Tab) = ValidationsUiModel.Content(
        pending = mapTab(data, data.corrections),
        done = mapTab(data, data.archivedCorrections.orEmpty()),
        isRefreshing = false,
        activeTab = activeTab,
    )

    private fun mapTab(data: ValidationsCorrectionsAndUsers, corrections: List<Correction>): ValidationTabUiModel =
        if (corrections.isEmpty()) {
            ValidationTabUiModel.Empty
        } else {
            ValidationTabUiModel.Content(corrections.map { correction ->
                ValidationsUiModel.ValidationQuestion(
                    id = correction.id,
                    title = correction.questionTitle,
                    description = data.users[correction.learnerId]?.name.orEmpty(),
                    formattedDeadline = Strings.format(
                        "validations_sent_on",
                        DateFormat.getDateInstance(DateFormat.SHORT).format(Date(correction.createdAt.milliseconds)),
                    ),
                )
            })
        }
}
