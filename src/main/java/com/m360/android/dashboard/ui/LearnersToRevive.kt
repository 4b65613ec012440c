/*
 * Builds text with a bold highlight in a theme colour, followed by the plain message; being
 * composable, it reads the current theme.
 */
package com.m360.android.dashboard.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.dashboard.ui.LearnersToRevive

@Composable
internal fun LearnersToRevive.toAnnotatedString(): AnnotatedString = buildAnnotatedString {
    withStyle(SpanStyle(color = M360Theme.colors.onBackgroundDove, fontWeight = FontWeight.W700)) {
        append(highlight)
    }
    // Separates the two parts: "15" plus "to revive" reads "15 to revive".
    append(" ")
    append(message)
}
