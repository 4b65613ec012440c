/*
 * Serializable payload carrying one token string for magic-link authentication.
 */
package com.m360.mobile.account.data.api

import kotlinx.serialization.Serializable

@Serializable
class ApiMagicLinkAuthenticationBody(
    val token: String,
)
