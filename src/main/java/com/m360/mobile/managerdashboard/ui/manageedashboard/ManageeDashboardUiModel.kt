/*
 * Holds the data for one member's dashboard, with content states that the path dashboard shares.
 */
package com.m360.mobile.managerdashboard.ui.manageedashboard

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.media.ui.MediaContentImage

/** One team member's dashboard: who they are and their trainings. */
data class ManageeDashboardUiModel(val managee: Managee, val items: Content) {
    /**
     * image is null when the member has no portrait, and the screen then draws none.
     */
    data class Managee(val name: String, val jobTitle: String, val image: MediaContentImage?)

    sealed class Content
    data class Items(val items: List<DashboardListItemUiModel>) : Content()
    /**
     * An object, since an empty list carries no data.
     */
    data object Empty : Content()
    data class Error(val error: ErrorUiModel) : Content()
}
