package com.m360.mobile.platform.core.entity

/**
 * How many assessments and corrections wait for the user, and how many questions to answer again.
 */
data class PlatformNotifs(
    val nbAssessmentsTodo: Int,
    val nbCorrectionsTodo: Int,
    val nbQuestionsToRetry: Int,
)
