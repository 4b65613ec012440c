package com.m360.mobile.database.achievements

import com.m360.mobile.database.M360Database
import com.m360.mobile.achievements.data.database.AchievementsDao

/**
 * AchievementsDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightAchievementsDao(
    private val database: M360Database,
) : AchievementsDao
