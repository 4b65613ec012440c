/*
 * Binds the detail screen to its activity: the activity's section id goes in, and back finishes
 * the activity.
 */
package com.m360.android.mytrainings.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun MyWorkDetailActivityContent(activity: MyWorkDetailActivity) {
    // Keyed on the activity so recompositions reuse one callback.
    val onBackClick = remember(activity) { activity::finish }

    MyWorkDetailScreen(
        sectionId = activity.sectionId,
        onBackClick = onBackClick,
    )
}
