/*
 * Destinations of the user's own profile screen; MyProfilePresenter emits one for each tap.
 */
package com.m360.mobile.profile.ui.myprofile.model

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/** Where the user's own profile leads. */
sealed class MyProfileNavigation {
    /**
     * position is the tapped achievement, 0 when the summary itself is tapped.
     */
    data class Achievements(val userId: Id<User>, val position: Int) : MyProfileNavigation()
    data object Certificates : MyProfileNavigation()
    data object EditProfile : MyProfileNavigation()
    data object ExternalLinks : MyProfileNavigation()
    /**
     * The profile's Twitter or LinkedIn value, passed as stored.
     */
    data class ExternalUrl(val url: String) : MyProfileNavigation()
    data class Feed(val userId: Id<User>) : MyProfileNavigation()
    data object MyGroups : MyProfileNavigation()
    data object MySessions : MyProfileNavigation()
    /**
     * The classrooms plugin URL taken from the menu response.
     */
    data class MyClassrooms(val url: String) : MyProfileNavigation()
    data object Settings : MyProfileNavigation()
    data object TrainingHistory : MyProfileNavigation()
    data object Validations : MyProfileNavigation()
    data object Corrections : MyProfileNavigation()
}
