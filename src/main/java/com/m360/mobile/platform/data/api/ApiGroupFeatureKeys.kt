/*
 * Serializable payload carrying a list of group feature key names; allKeys holds exactly one key.
 */
package com.m360.mobile.platform.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiGroupFeatureKeys(
    val featureKeys: List<String>,
) {
    companion object {
        val allKeys = listOf(
            "paths_enrollmentPlugin",
        )
    }
}
