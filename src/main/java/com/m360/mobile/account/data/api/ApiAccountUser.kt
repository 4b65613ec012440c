package com.m360.mobile.account.data.api

import kotlinx.serialization.Serializable

/**
 * The signed-in user as the API describes it ("me").
 */
@Serializable
data class ApiAccountUser(
    val id: String,
    val companyId: String,
    val groupIds: List<String> = emptyList(),
    val forumTranslationDisabled: Boolean = false,
)
