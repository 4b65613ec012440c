package com.m360.mobile.achievements.data.database

/**
 * Local store of the user's achievements; its members come with the achievements feature.
 */
interface AchievementsDao
