package com.m360.mobile.platform.core.entity

/**
 * The platform features switched on for the signed-in user.
 */
data class Features(
    val fieldTraining: Boolean,
    val skillSolutionEnabledForGroup: Boolean,
    val forumAutomatedTranslationEnabled: Boolean,
)
