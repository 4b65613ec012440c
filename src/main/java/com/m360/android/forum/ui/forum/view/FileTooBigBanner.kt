/*
 * Renders a themed, animated error banner whose visibility lives in a MutableState that the caller
 * owns. Closing the banner sets that state to false, which hides it.
 */
package com.m360.android.forum.ui.forum.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.design.compose.theme.M360Theme

@Composable
internal fun FileTooBigBanner(
    message: String,
    isVisible: MutableState<Boolean>,
) {
    M360Theme {
        // Reading isVisible.value here means any write to the state recomposes the banner and
        // animates it in or out.
        AnimatedBanner(visible = isVisible.value) {
            ExtendedBanner(
                text = message,
                onClose = remember(isVisible) { { isVisible.value = false } },
                style = BannerStyle.error(),
            )
        }
    }
}
