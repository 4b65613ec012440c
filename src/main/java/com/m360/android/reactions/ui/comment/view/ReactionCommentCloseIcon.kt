/*
 * Draws a fixed 13 dp cross icon for closing a reaction comment. It carries a localized close
 * label for screen readers and the accessibility id "closeButton".
 */
package com.m360.android.reactions.ui.comment.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.reactions.R
import com.m360.android.util.extensions.accessibilityId

@Composable
internal fun ReactionCommentCloseIcon() {
    // The contentDescription comes from the close string resource, so the label follows the device
    // language.
    Image(
        painter = painterResource(id = R.drawable.ic_cross),
        contentDescription = stringResource(id = R.string.close),
        modifier = Modifier
            .size(13.dp)
            .accessibilityId("closeButton"),
    )
}
