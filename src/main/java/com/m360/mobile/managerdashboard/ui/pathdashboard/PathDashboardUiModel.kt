/*
 * Holds the states of a path's dashboard as the presenter publishes them and the header and list
 * draw them. Both states carry stats and training, so the header shows in either.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.media.ui.MediaContentImage

/** A path's dashboard: its figures and header, and its learners or the error. */
sealed class PathDashboardUiModel {
    /**
     * Each pair is a shown value and its label, as mapDashboardStats builds them.
     */
    abstract val stats: List<Pair<String, String>>
    abstract val training: Training

    /**
     * image stays null until a loaded path supplies one.
     */
    data class Training(val title: String, val image: MediaContentImage?)

    /**
     * canSendReminders is false only in the loading state, where the header hides the reminders
     * button.
     */
    data class Content(
        override val stats: List<Pair<String, String>>,
        override val training: Training,
        val items: List<DashboardListItemUiModel>,
        val reminders: List<RemindableUser>,
        val canSendReminders: Boolean = true,
    ) : PathDashboardUiModel()

    data class Error(override val stats: List<Pair<String, String>>, override val training: Training, val error: ErrorUiModel) : PathDashboardUiModel()

    data class RemindableUser(val id: String, val name: String)
}

/** The outcome of sending reminders, shown a few seconds over the dashboard. */
data class ReminderResultBanner(val message: String, val style: BannerStyle) {
    enum class BannerStyle { Success, Error }
}
