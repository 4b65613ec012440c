package com.m360.mobile.course.core.entity

/**
 * How a course does: its success rate, its number of views and the median time spent on it.
 */
data class CourseStats(
    val success: Int,
    val views: Int,
    val medianTime: Int,
)
