/*
 * Shows a path's certificate as a card with a cropped preview image on the left and a title of up
 * to three lines on the right, under a section heading. certificateImagePainter loads the preview
 * from a MediaContent, and its result is meant to be passed as the painter of the cell.
 * CertificateCell adds the heading and bottom spacing around Certificate, which draws the card and
 * a translucent overlay when disabled. The previews render these pieces with a local drawable in
 * place of loaded media.
 */
package com.m360.android.path.ui.description.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImagePainter
import coil3.request.error
import coil3.request.fallback
import coil3.request.placeholder

import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.android.path.R
import com.m360.mobile.media.core.entity.MediaContent

@Composable
fun certificateImagePainter(
    content: MediaContent,
): AsyncImagePainter {
    // The same drawable is used while loading, when the request data is null (fallback) and when
    // loading fails. Callers therefore always see the certificate placeholder rather than an empty
    // frame.
    return rememberMediaContentPainter(
        mediaContent = content,
        builder = {
            placeholder(R.drawable.path_certificate_placeholder)
            fallback(R.drawable.path_certificate_placeholder)
            error(R.drawable.path_certificate_placeholder)
        },
    )
}

/**
 * The caller's modifier is applied to both the heading and the card, with the heading adding its
 * own 12dp vertical padding.
 */
@Composable
private fun CertificateCell(
    title: String,
    painter: Painter,
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onDisabledClick: () -> Unit = {},
) {
    Column {
        Text(
            text = stringResource(R.string.title_certificate),
            modifier = modifier.padding(top = 12.dp, bottom = 12.dp),
            color = M360Theme.colors.onBackgroundNight,
            style = M360Theme.typography.smallTitle
        )

        Certificate(title, painter, isEnabled, modifier, onClick, onDisabledClick)

        // Leaves 24dp below the card, separating it from whatever follows in the description.
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * The card has a fixed height of 112dp. The preview takes a 156dp-wide slot, and the title fills
 * the remaining width.
 */
@Composable
private fun Certificate(
    title: String,
    preview: Painter,
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onDisabledClick: () -> Unit = {},
) {
    Card(
        onClick = { if (isEnabled) onClick() else onDisabledClick() },
        modifier = modifier.height(112.dp),
        enabled = isEnabled,
        elevation = 3.dp,
    ) {
        Row {
            // The 12dp padding on every side also creates the gap between the image and the title.
            // That is why the title box pads only its top, end and bottom.
            Box(
                modifier = Modifier
                    .padding(12.dp)
                    .fillMaxHeight()
                    .width(156.dp)
                    .clip(RoundedCornerShape(4.dp)),
            ) {
                // Crop scaling fills the slot without distortion, trimming the edges of images
                // whose ratio differs. The background color shows through any transparent parts of
                // the image.
                Image(
                    painter = preview,
                    contentDescription = "Certificate Preview",
                    modifier = Modifier
                        .background(M360Theme.colors.backgroundAlabaster)
                        .fillMaxHeight()
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.Crop,
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(top = 12.dp, end = 12.dp, bottom = 12.dp),
            ) {
                // Titles longer than three lines end in an ellipsis, so the text never grows past
                // the card's fixed height.
                Text(
                    text = title,
                    color = M360Theme.colors.onBackgroundNight,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = M360Theme.typography.mediumCaptionBold
                )
            }
        }

        // Semi-transparent white layer over a disabled certificate
        if (!isEnabled) {
            // This overlay is declared after the Row, so it is drawn above the image and the
            // title.
            Box(modifier = Modifier.background(Color.White.copy(alpha = 0.5f)))
        }
    }
}

@Preview
@Composable
fun CertificateCellPreview() {
    M360Theme(true) {
        CertificateCell(
            title = "A short certificate title",
            painter = painterResource(id = R.drawable.path_certificate_placeholder),
            isEnabled = true,
        )
    }
}

@Preview
@Composable
fun CertificatePreview() {
    M360Theme(true) {
        Certificate(
            title = LoremIpsum().values.first().take(30),
            preview = painterResource(id = R.drawable.path_certificate_placeholder),
            isEnabled = true,
        )
    }
}

@Preview
@Composable
fun CertificatePreviewLongTitle() {
    M360Theme(true) {
        Certificate(
            title = LoremIpsum().values.first(),
            preview = painterResource(id = R.drawable.path_certificate_placeholder),
            isEnabled = true,
        )
    }
}
