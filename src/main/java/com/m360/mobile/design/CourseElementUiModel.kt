package com.m360.mobile.design

/** An activity of a course as a result row shows it. */
data class CourseElementUiModel(
    val id: String,
    val icon: Int,
    val title: String,
    val contentType: String,
    val trainingId: String,
    val isCompleted: Boolean,
)
