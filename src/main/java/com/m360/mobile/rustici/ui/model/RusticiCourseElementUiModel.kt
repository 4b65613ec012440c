/*
 * Holds the two states of the Rustici course screen: a launch link to open, or an error message to
 * show.
 */
package com.m360.mobile.rustici.ui.model

sealed class RusticiCourseElementUiModel {
    data class Content(val launchLink: String) : RusticiCourseElementUiModel()
    data class Error(val message: String) : RusticiCourseElementUiModel()
}
