package com.m360.mobile.forum.core.entity

/** A user or group that may be mentioned; one that is not selectable can't be picked. */
data class MentionSuggestion(
    val id: String,
    val name: String,
    val isGroup: Boolean,
    val isSelectable: Boolean,
)
