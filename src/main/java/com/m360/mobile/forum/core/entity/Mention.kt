package com.m360.mobile.forum.core.entity

/**
 * A user or group named in a message, between startIndex and endIndex of its text; a disabled
 * mention notifies nobody.
 */
data class Mention(
    val id: String,
    val name: String,
    val isGroup: Boolean,
    val disabled: Boolean,
    val startIndex: Int,
    val endIndex: Int,
)
