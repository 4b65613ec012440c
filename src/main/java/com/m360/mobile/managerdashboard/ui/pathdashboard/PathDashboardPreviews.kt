/*
 * Sample path dashboard models for previews: filled content, loading and error states sharing one
 * training entry and the same three stat labels. The preview composable draws the screen inside
 * the app theme and a full-size surface, using a model and reminders flag from a parameter
 * provider and no-op callbacks.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.item.default as defaultListItem
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.path.ui.image.PathImage
import com.m360.mobile.util.toId

private val training = PathDashboardUiModel.Training(
    "Training that rocks",
    PathImage(MediaContent("".toId<Any>(), null, null))
)

/**
 * Eleven identical list items, because the range 0..10 is inclusive.
 */
private val defaultContent = PathDashboardUiModel.Content(
    listOf("64%" to "completion", "88%" to "average score", "23" to "enrolled"),
    training,
    (0..10).map { defaultListItem },
    listOf()
)

val `default`: PathDashboardUiModel.Content
    get() = defaultContent

val loading: PathDashboardUiModel.Content
    get() = loadingContent

/**
 * Forty circle-shaped loading placeholders from 0..39; unlike the default content, this passes a
 * fifth argument, false.
 */
private val loadingContent = PathDashboardUiModel.Content(
    listOf("-%" to "completion", "-%" to "average score", "-" to "enrolled"),
    training,
    (0..39).map { DashboardListItemUiModel.Loading(DashboardListItemUiModel.Content.Image.Shape.Circle) },
    listOf(),
    false
)

/**
 * A function rather than a property, so each call builds a new Error model.
 */
fun error() = PathDashboardUiModel.Error(
    listOf("-%" to "completion", "-%" to "average score", "-" to "enrolled"),
    training,
    ErrorUiModel.generic
)

@Composable
fun PathDashboardScreenPreview(
    @PreviewParameter(PathDashboardModelProvider::class) data: PreviewParams.Data<Pair<PathDashboardUiModel, Boolean>>,
) = M360Theme {
    val value = data.value()
    Surface(Modifier.fillMaxSize()) {
        // The pair's first value is the screen model and its second sets showReminders.
        PathDashboardScreen(
            value.first,
            {},
            {},
            {},
            {},
            showReminders = value.second
        )
    }
}
