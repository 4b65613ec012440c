/*
 * Draws the square-ish tile shown for a home group, with 8dp rounded corners and a 1dp neutral
 * border. The main group gets a primary-coloured fill with a centred 20dp house icon. Any other
 * group gets a transparent fill with its media image fitted inside. The clip, fill and border all
 * use the same 8dp shape, so their corners line up.
 */
package com.m360.android.ui.home.group

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.m360.android.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.mobile.media.ui.MediaContentImage

@Composable
internal fun HomeGroupImage(
    image: MediaContentImage?,
    main: Boolean,
    modifier: Modifier = Modifier,
) {
    // Clipping comes first in the chain, so the fill and the image are cut to the rounded corners
    // and cannot spill past the border's curve.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(
                color = if (main) M360Theme.colors.buttonPrimary else Color.Transparent,
                shape = RoundedCornerShape(8.dp),
            )
            .border(
                width = 1.dp,
                color = M360Theme.colors.borderNeutralDefault,
                shape = RoundedCornerShape(8.dp),
            )
    ) {
        // When main is true, the image argument is not read at all, so the main group never shows
        // media even if one is passed.
        if (main) {
            Icon(
                painter = painterResource(R.drawable.ic_house),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.Center),
                tint = M360Theme.colors.borderReverseDefault,
            )
        } else {
            // A null image passes a null media content to the painter. ContentScale.Fit keeps the
            // aspect ratio, so a wide image leaves transparent bands above and below that show
            // nothing behind it.
            Image(
                painter = rememberMediaContentPainter(image?.mediaContent),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
