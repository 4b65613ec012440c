/*
 * Two small Compose helpers: one turns a staggered grid's scroll position and visible items into a
 * remembered boolean, the other picks a user image painter that falls back to the bundled user
 * icon.
 */
package com.m360.mobile.managerdashboard.ui.common

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import coil3.request.error
import coil3.request.fallback
import coil3.request.placeholder
import com.m360.android.managerdashboard.R
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.mobile.media.core.entity.MediaContent

@Composable
internal fun rememberGridCanScroll(pagingItemCount: Int, gridState: LazyStaggeredGridState): State<Boolean> {
    // The derived state is rebuilt only when pagingItemCount changes; gridState is not a key, but
    // its reads inside derivedStateOf still trigger updates.
    return remember(pagingItemCount) {
        derivedStateOf {
            val lastVisibleItemIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            val shouldCanScrollForward = gridState.firstVisibleItemIndex > 0
            // With 10 items and a last visible index of 9, this is true; it is false only when the
            // last visible index equals pagingItemCount.
            val shouldCanScrollBackward = lastVisibleItemIndex == null || lastVisibleItemIndex != pagingItemCount
            shouldCanScrollForward || shouldCanScrollBackward
        }
    }
}

@Composable
fun rememberUserImagePainter(mediaContent: MediaContent): Painter {
    // Previews and inspection skip the media loader and draw the user icon directly.
    return if (LocalInspectionMode.current) {
        painterResource(R.drawable.ic_user)
    } else {
        // The same icon covers loading, failure and absent media, so a user image always shows
        // something.
        rememberMediaContentPainter(
            mediaContent = mediaContent,
            builder = {
                placeholder(R.drawable.ic_user)
                error(R.drawable.ic_user)
                fallback(R.drawable.ic_user)
            },
        )
    }
}
