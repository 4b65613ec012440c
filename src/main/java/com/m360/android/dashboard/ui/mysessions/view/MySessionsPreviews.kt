/*
 * Holds sample content for previewing SessionView, built once as a composable lambda in a nested
 * object so previews can reuse it without rebuilding it.
 */
package com.m360.android.dashboard.ui.mysessions.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.buildAnnotatedString

object MySessionsPreviews {
    object SessionViewPreviews {
        // Sample session content used to render SessionView
        @Suppress("UNCHECKED_CAST")
        internal val sessionPreview: @Composable (() -> Unit) = composableLambdaInstance(2099415041, false, @Composable {
            SessionView(
                endDate = buildAnnotatedString { append("Ending in 2 months") },
                title = "Session to learn everything",
                learnersToReviveMessage = buildAnnotatedString { append("15 learners to revive") },
                learnersToRevivePercentage = 0.42f,
                isSendReminderEnabled = true,
                onSeeMore = {},
                onSendReminder = {},
            )
        }) as @Composable (() -> Unit)
    }
}
