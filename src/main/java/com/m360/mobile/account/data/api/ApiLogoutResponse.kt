/*
 * Serializable logout response whose redirect URL is nullable, so it may be null.
 */
package com.m360.mobile.account.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiLogoutResponse(val redirectUrl: String?)
