/*
 * Serializable wrapper for feature key strings; allKeys lists the single known key.
 */
package com.m360.mobile.externalplugin.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiFeatureKeys(
    val featureKeys: List<String>,
) {
    companion object {
        val allKeys = listOf("fieldTraining")
    }
}
