package com.m360.mobile.platform.core.entity

/**
 * The features switched on for a group.
 */
data class GroupFeatures(
    val pathsEnrollmentPlugin: Boolean,
)
