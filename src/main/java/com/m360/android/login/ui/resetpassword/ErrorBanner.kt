/*
 * Wraps the design system's extended banner in the error style, merging the title and the optional
 * description into one text.
 */
package com.m360.android.login.ui.resetpassword

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.util.extensions.accessibilityId

/** A closable error banner: [title], then [description] if any, with an action when [actionText] is given. */
@Composable
fun ErrorBanner(
    title: String,
    description: String?,
    actionText: String?,
    onErrorAction: () -> Unit,
    onClosingError: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // listOfNotNull drops a null description, so the text is "Title" alone or "Title\nDescription"
    // with a single line break.
    ExtendedBanner(
        text = listOfNotNull(title, description).joinToString("\n"),
        style = BannerStyle.error(),
        onClose = onClosingError,
        modifier = modifier.fillMaxWidth().padding(16.dp).accessibilityId("errorBanner"),
        actionText = actionText,
        onActionClick = onErrorAction,
    )
}
