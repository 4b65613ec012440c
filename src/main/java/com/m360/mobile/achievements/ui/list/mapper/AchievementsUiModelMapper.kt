package com.m360.mobile.achievements.ui.list.mapper

/** Maps the achievements list; its members come with the achievements list screen. */
interface AchievementsUiModelMapper
