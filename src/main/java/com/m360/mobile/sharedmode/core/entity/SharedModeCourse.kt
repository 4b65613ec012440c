package com.m360.mobile.sharedmode.core.entity

/**
 * A course downloaded for shared mode, with the catalog groups it is visible to.
 */
data class SharedModeCourse(
    val id: String,
    val catalogGroups: List<String>,
)
