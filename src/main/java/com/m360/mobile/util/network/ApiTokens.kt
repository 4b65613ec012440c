package com.m360.mobile.util.network

import kotlinx.serialization.Serializable

/**
 * The bearer tokens of a session, as the API hands them out. Without a refresh token an expired
 * access token cannot be renewed.
 */
@Serializable
data class ApiTokens(
    val accessToken: String,
    val refreshToken: String? = null,
)
