/*
 * Keeps a ready composable that draws SectionTitle with sample text, for use as a preview.
 */
package com.m360.android.player.page.components.sectionTitle

import androidx.compose.runtime.Composable
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel

internal object SectionTitlePreviews {
    /**
     * Captures nothing, so one instance can be shared by every caller; it renders a fixed sample
     * title and subtitle.
     */
    internal val sampleSectionTitle: @Composable () -> Unit = {
        SectionTitle(
            sectionTitle = SectionTitleUiModel(
                title = "Which athletes play in the NBA?",
                subtitle = "Select the correct answer(s)"
            )
        )
    }
}
