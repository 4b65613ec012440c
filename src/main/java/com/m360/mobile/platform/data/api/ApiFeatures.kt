/*
 * Serializable set of feature flags; any flag missing from the decoded input defaults to false.
 */
package com.m360.mobile.platform.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiFeatures(
    val fieldTraining: Boolean = false,
    val skillSolutionEnabledForGroup: Boolean = false,
    val forumAutomatedTranslationEnabled: Boolean = false,
)
