/*
 * Persists the rating state in the settings.
 */
package com.m360.mobile.player.rating.data

import com.m360.mobile.player.rating.core.boundary.RatingRepository
import com.m360.mobile.util.settings.Settings

class RatingSettingsRepository(private val settings: Settings) : RatingRepository {
    /**
     * Stored as a string; a missing or unparsable value reads as 0.
     */
    override var completedCoursesCount: Int
        get() = settings.readString(COUNT)?.toIntOrNull() ?: 0
        set(value) = settings.write(COUNT, value.toString())

    override var hasRated: Boolean
        get() = settings.readBool(RATED)
        set(value) = settings.write(RATED, value)

    /**
     * The settings keys; changing them loses the saved state.
     */
    private companion object {
        const val COUNT = "rating_completed_courses_count"
        const val RATED = "rating_has_rated"
    }
}
