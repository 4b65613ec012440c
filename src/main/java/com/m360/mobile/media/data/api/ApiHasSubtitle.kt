/*
 * Serializable holder for one required boolean, hasSubtitle, with no default value.
 */
package com.m360.mobile.media.data.api

import kotlinx.serialization.Serializable

@Serializable
class ApiHasSubtitle(
    val hasSubtitle: Boolean,
)
