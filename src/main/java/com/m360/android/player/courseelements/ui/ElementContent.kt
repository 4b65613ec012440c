/*
 * Shared building blocks for the element screens: a themed compose view for a fragment, a guarded
 * way to open a media viewer, and the loading, error, column, title, header and button pieces
 * those screens assemble.
 */
package com.m360.android.player.courseelements.ui

import android.content.ActivityNotFoundException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.navigator.MediaViewerNavigator
import com.m360.android.richtext.RichTextCollapsible
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.ui.navigation.MediaViewerNavigation
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia

/** A view of the fragment showing [content] in the app's theme. */
internal fun Fragment.composeView(content: @Composable () -> Unit) = ComposeView(requireContext()).apply {
    // Every screen built through this helper is wrapped in the app theme, so the pieces below can
    // read its typography and colours.
    setContent { M360Theme { content() } }
}

/** Opens a media's viewer; [onCannotOpen] when no app of the device opens it. */
internal fun Fragment.openMedia(navigation: MediaViewerNavigation, onCannotOpen: () -> Unit) = try {
    // Only an ActivityNotFoundException is turned into the callback; any other failure still
    // propagates.
    MediaViewerNavigator(requireActivity()).navigate(navigation)
} catch (exception: ActivityNotFoundException) {
    onCannotOpen()
}

@Composable
internal fun ElementLoading() = LoadingView(Modifier.fillMaxSize())

/**
 * Retry runs the error's action when it has one and does nothing otherwise.
 */
@Composable
internal fun ElementError(error: ErrorUiModel) = ErrorPlaceholderView(error, onRetry = { error.onActionClicked?.invoke() }, Modifier.fillMaxSize())

/** A scrolling column of an element's content. */
@Composable
internal fun ElementColumn(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
    content = content,
)

/**
 * The same title style is used for the question in QuestionHeader.
 */
@Composable
internal fun ElementTitle(text: String) = Text(text, style = M360Theme.typography.mediumTitle, color = M360Theme.colors.foregroundNeutralDefault)

@Composable
internal fun QuestionHeader(question: String, descriptionAndMedia: QuestionDescriptionAndMedia) {
    // The question comes first, then its collapsible description with the media it links to.
    ElementTitle(question)
    RichTextCollapsible(descriptionAndMedia.description, media = descriptionAndMedia.linkedMediaId)
}

/**
 * Buttons always span the full width; enabled defaults to true and the style to primary.
 */
@Composable
internal fun ElementButton(text: String, enabled: Boolean = true, style: M360ButtonStyle = M360ButtonStyle.Primary, onClick: () -> Unit) =
    M360Button(onClick, text, style, Modifier.fillMaxWidth(), enabled = enabled)
