/*
 * State of the profile screen. Its header, achievements summary and menu are each filled in
 * separately when their own request finishes.
 */
package com.m360.mobile.profile.ui.myprofile.model

import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel
import com.m360.mobile.profile.ui.UserHeaderUiModel

data class MyProfileUiModel(
    val user: UserUiModel,
    val achievements: AchievementsSummaryUiModel,
    val menu: List<MenuItem>,
) {
    sealed class UserUiModel {
        data object Loading : UserUiModel()

        data class Content(val header: UserHeaderUiModel) : UserUiModel()
    }

    /**
     * icon is a drawable resource id; badgeCount is null unless given.
     */
    data class MenuItem(val id: Id, val title: String, val icon: Int, val badgeCount: Int? = null) {
        enum class Id { Certificates, TrainingHistory, MyGroups, MySessions, Validations, Corrections, ExternalLinks, MyClassrooms, Settings, Feed }
    }
}
