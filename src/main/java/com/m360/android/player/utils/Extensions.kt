/*
 * Reads the running player activity's launch extras to derive its offline flag, course id and
 * forum highlight parameters: the course player's Params under "key_params", or the element
 * viewer's plain "courseId" string.
 */
package com.m360.android.player.utils

import android.app.Activity
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.player.elementviewer.ui.view.ElementViewerActivity
import com.m360.android.player.forumhighlights.navigation.ForumHighlightsNavigator
import com.m360.android.util.extensions.getExtra
import com.m360.mobile.attempt.core.entity.AttemptContext

/**
 * Only the course player reads an offline flag; the element viewer and other activities always
 * report false.
 */
val Activity.isOffline: Boolean
    get() = when (this) {
        is CoursePlayerActivity -> getExtra<CoursePlayerActivity.Params>("key_params").playOffline
        is ElementViewerActivity -> false
        else -> false
    }

/**
 * Other activities get an empty course id.
 */
val Activity.courseId: String
    get() = when (this) {
        is CoursePlayerActivity -> getExtra<CoursePlayerActivity.Params>("key_params").attemptContext.courseId.raw
        is ElementViewerActivity -> getExtra<String>("courseId")
        else -> ""
    }

/**
 * The element viewer and other activities never pass a path session id.
 */
val Activity.highlightsParams: ForumHighlightsNavigator.Params
    get() = when (this) {
        is CoursePlayerActivity -> {
            val params = getExtra<CoursePlayerActivity.Params>("key_params")
            ForumHighlightsNavigator.Params(
                params.attemptContext.courseId.raw,
                // Only path attempts carry a path session
                (params.attemptContext as? AttemptContext.Path)?.pathSessionId
            )
        }

        is ElementViewerActivity -> ForumHighlightsNavigator.Params(getExtra<String>("courseId"), null)
        else -> ForumHighlightsNavigator.Params("", null)
    }
