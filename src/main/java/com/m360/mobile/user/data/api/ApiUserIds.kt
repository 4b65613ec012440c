/*
 * The JSON body listing the user ids to fetch in one batch request.
 */
package com.m360.mobile.user.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiUserIds(val ids: Set<String>)
