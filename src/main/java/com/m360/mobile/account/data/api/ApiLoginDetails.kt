/*
 * Serializable login options: a list of SSO descriptors and whether magic-link sign-in is
 * available.
 */
package com.m360.mobile.account.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiLoginDetails(
    val ssoDescriptors: List<ApiSso>,
    val isMagicLinkAvailable: Boolean,
)
