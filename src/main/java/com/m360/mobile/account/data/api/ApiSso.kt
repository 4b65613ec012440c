package com.m360.mobile.account.data.api

import kotlinx.serialization.Serializable

/**
 * An identity provider the user may sign in with: its name and the page that starts the sign-in.
 */
@Serializable
data class ApiSso(
    val name: String,
    val url: String,
)
