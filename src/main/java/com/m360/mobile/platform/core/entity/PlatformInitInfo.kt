package com.m360.mobile.platform.core.entity

/**
 * The base urls a platform serves its medias and videos from.
 */
data class PlatformInitInfo(
    val mediaBaseUrl: String,
    val videoDirectDownloadBaseUrl: String,
)
