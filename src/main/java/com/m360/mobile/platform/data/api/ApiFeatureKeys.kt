/*
 * Serializable payload carrying a list of feature key names; allKeys lists three names matching
 * ApiFeatures' Boolean properties.
 */
package com.m360.mobile.platform.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiFeatureKeys(
    val featureKeys: List<String>,
) {
    companion object {
        val allKeys = listOf(
            "fieldTraining",
            "skillSolutionEnabledForGroup",
            "forumAutomatedTranslationEnabled",
        )
    }
}
