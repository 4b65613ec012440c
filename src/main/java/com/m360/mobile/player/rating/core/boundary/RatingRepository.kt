/*
 * Stores the rating prompt's course counter and its rated flag.
 */
package com.m360.mobile.player.rating.core.boundary

/**
 * Remembers when the user was asked to rate the app; its members come with the player feature.
 */
interface RatingRepository {
    var completedCoursesCount: Int
    var hasRated: Boolean
}
