/*
 * Draws a user's portrait as a circle-cropped image loaded from media content, with the bundled
 * user icon in its place when there is nothing to show. A non-null image goes through
 * rememberMediaContentPainter with a Coil request; a null image skips loading and paints the icon
 * directly. The preview shows one portrait whose media content has only an id.
 */
package com.m360.android.user.ui.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import coil3.request.error
import coil3.request.fallback
import coil3.request.placeholder
import coil3.request.transformations
import coil3.transform.CircleCropTransformation
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.android.user.R
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

@Composable
internal fun UserPortraitView(
    image: MediaContentImage?,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = image?.let {
            // Placeholder, fallback and error all use ic_user, so loading, missing-data and failed
            // loads look like the no-image case.
            rememberMediaContentPainter(
                mediaContent = it.mediaContent,
                builder = {
                    placeholder(R.drawable.ic_user)
                    fallback(R.drawable.ic_user)
                    error(R.drawable.ic_user)
                    transformations(CircleCropTransformation())
                },
            )
        } ?: painterResource(R.drawable.ic_user),
        contentDescription = contentDescription,
        modifier = modifier,
    )
}

@Preview(showBackground = true)
@Composable
private fun UserPortraitPreview() {
    UserPortraitView(
        image = UserPortrait(
            mediaContent = MediaContent(Id<Any>("userId"), null, null)
        ),
        contentDescription = "",
    )
}
