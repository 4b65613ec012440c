package com.m360.mobile.group.data.api

import kotlinx.serialization.Serializable

/** A group as the API describes it; [sys] is set for the platform's group. */
@Suppress("PropertyName")
@Serializable
data class ApiGroup(
    val _id: String,
    val parent: String? = null,
    val name: String,
    val company: String,
    val owner: String? = null,
    val users: List<String> = emptyList(),
    val admins: List<String> = emptyList(),
    val allAdmins: List<String> = emptyList(),
    val coaches: List<String> = emptyList(),
    val authors: List<String> = emptyList(),
    val message: String? = null,
    val sys: String? = null,
    val pub: Boolean? = null,
)
