/*
 * Holds three fixed composable lambdas. Each renders OpenQuestionCell with the same portrait, user
 * name and empty click handler, but with a different icon setup. This shows the cell in each
 * visual state without live data. Each lambda builds its UserPortrait again on every composition,
 * from a MediaContent whose only non-null value is the Id.
 */
package com.m360.android.validations.list

import androidx.compose.runtime.Composable

import com.m360.android.design.compose.theme.toCompose
import com.m360.android.validations.R
import com.m360.mobile.design.Colors
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

// Preview content for the open question cell.
object `ComposableSingletons$OpenQuestionCellKt` {
    /**
     * This cross-icon case uses a long title to check wrapping next to the icon, which is tinted
     * with Colors.error converted through toCompose.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        OpenQuestionCell(
            statusText = "",
            portrait = UserPortrait(MediaContent(Id(internalValue = "userId"), null, null)),
            userName = "Jean Dupont",
            title = "This is my open question that is very long to test the display",
            icon = R.drawable.ic_cross,
            iconColor = Colors.error.toCompose(),
            onClick = {},
        )
    }
    /**
     * Icon and iconColor are both null together here, which draws the cell with no icon.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        OpenQuestionCell(
            statusText = "",
            portrait = UserPortrait(MediaContent(Id(internalValue = "userId"), null, null)),
            userName = "Jean Dupont",
            title = "This is my open question that is very long to test the display",
            icon = null,
            iconColor = null,
            onClick = {},
        )
    }
    /**
     * This is the only case that passes reviewedByLabel, paired with the refresh icon in the
     * waitingAnswer color and a short title. The other two leave that argument at
     * OpenQuestionCell's default.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        OpenQuestionCell(
            statusText = "",
            portrait = UserPortrait(MediaContent(Id(internalValue = "userId"), null, null)),
            userName = "Jean Dupont",
            title = "Video pitch question",
            icon = R.drawable.ic_refresh,
            iconColor = Colors.waitingAnswer.toCompose(),
            reviewedByLabel = "Reviewed by:",
            onClick = {},
        )
    }
}
