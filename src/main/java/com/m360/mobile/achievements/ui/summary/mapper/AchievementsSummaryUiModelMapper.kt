package com.m360.mobile.achievements.ui.summary.mapper

/** Maps the profile's achievements summary; its members come with the summary view. */
interface AchievementsSummaryUiModelMapper
