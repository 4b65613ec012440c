/*
 * Builds text from an EndDate's message, coloured by its urgency; it reads theme colours, so it
 * must be called from a composable.
 */
package com.m360.android.dashboard.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.dashboard.ui.EndDate

@Composable
internal fun EndDate.toAnnotatedString(): AnnotatedString = buildAnnotatedString {
    // Exhaustive when: a new urgency level will not compile until it gets a colour here.
    val color = when (urgency) {
        EndDate.Urgency.High -> M360Theme.colors.error
        EndDate.Urgency.Medium -> M360Theme.colors.warning
        EndDate.Urgency.Low -> M360Theme.colors.onBackgroundBairro
    }
    withStyle(SpanStyle(color = color)) {
        append(message)
    }
}
