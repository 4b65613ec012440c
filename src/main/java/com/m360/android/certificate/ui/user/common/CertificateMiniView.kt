/*
 * Renders a compact rounded card that summarizes one certificate: its name, optional path and
 * session names, delivery date, optional expiry date, a status badge and an optional external tag.
 * The public composable lays out a Surface holding a row with a private detail column plus
 * optional trailing controls. Which controls appear, and whether the card responds to taps,
 * depends only on which callbacks the caller passes. The download callback receives the URL from
 * the certificate's download action, and the preview renders the first sample from the valid()
 * list with no callbacks.
 */
package com.m360.android.certificate.ui.user.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.certificate.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.mobile.certificate.ui.user.CertificateSummaryUiModel
import com.m360.mobile.design.Colors

/*
 * A certificate mini view
 */
@Composable
fun CertificateMiniView(
    certificate: CertificateSummaryUiModel,
    modifier: Modifier = Modifier,
    style: TextStyle = M360Theme.typography.label,
    onClick: (() -> Unit)? = null,
    onDownload: ((String) -> Unit)? = null
) {
    // The Surface always gets a non-null lambda, so clickability is controlled through enabled;
    // when onClick is null the card is disabled and taps do nothing.
    Surface(
        onClick = { onClick?.invoke() },
        modifier = modifier,
        enabled = onClick != null,
        shape = RoundedCornerShape(8.dp),
        color = M360Theme.colors.backgroundWhite,
    ) {
        // Padding is 16dp at the start but only 8dp at the end, and fillMaxWidth gives the
        // weighted detail column room to absorb the leftover width.
        Row(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .padding(start = 16.dp, end = 8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CertificateMiniViewDetail(
                certificate = certificate,
                style = style
            )
            // The chevron appears only when a click handler exists, so it always matches the
            // Surface's enabled state.
            if (onClick != null) {
                Icon(
                    painter = painterResource(id = com.m360.mobile.certificate.R.drawable.ic_chevron),
                    contentDescription = stringResource(id = R.string.certificate_summary_content_description),
                    modifier = Modifier.size(20.dp)
                )
            }
            // Unlike the vertically centred chevron, the download button is pinned to the top of
            // the row, so it lines up with the certificate name rather than the middle of a tall
            // card.
            if (onDownload != null) {
                DownloadButton(
                    userAction = certificate.download,
                    onDownload = onDownload,
                    modifier = Modifier.align(Alignment.Top)
                )
            }
        }
    }
}

@Composable
private fun RowScope.CertificateMiniViewDetail(
    certificate: CertificateSummaryUiModel,
    style: TextStyle
) {
    // weight(1f) gives this column all the width the chevron and download button leave over, so
    // the trailing icons keep their 20dp size instead of being squeezed out.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = certificate.name,
            color = M360Theme.colors.foregroundNeutralBold,
            style = style
        )
        // Null optional fields skip their Text entirely, so the 4dp spacing only separates lines
        // that are actually shown; only the path name is cut to one line with an ellipsis, while
        // the other texts may wrap.
        certificate.pathName?.let { name ->
            Text(
                text = name,
                color = M360Theme.colors.foregroundNeutralDefault,
                style = M360Theme.typography.bodyBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        certificate.sessionName?.let { name ->
            Text(
                text = name,
                color = M360Theme.colors.foregroundNeutralDefault,
                style = M360Theme.typography.bodyRegular
            )
        }
        // The delivery date is always shown, whereas the expiry date below appears only when it is
        // non-null.
        Text(
            text = certificate.deliveryDate,
            color = M360Theme.colors.foregroundNeutralSubtle,
            style = M360Theme.typography.mediumCaptionRegular
        )
        certificate.expiryDate?.let { expiryDate ->
            Text(
                text = expiryDate,
                color = M360Theme.colors.foregroundNeutralSubtle,
                style = M360Theme.typography.mediumCaptionRegular
            )
        }
        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PathCertificateStatus(
                certificationStatus = certificate.certificationStatus,
            )
            if (certificate.isExternal) {
                // The External chip draws its colours from Colors converted with toCompose rather
                // than from M360Theme.colors, with a 16dp clip that gives it a pill shape.
                Text(
                    text = stringResource(id = R.string.certificate_type_external),
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(Colors.backgroundInternalSubtle.toCompose())
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Colors.foregroundInternalDefault.toCompose(),
                    style = M360Theme.typography.mediumCaptionBold
                )
            }
        }
    }
}

@Composable
private fun DownloadButton(
    userAction: CertificateSummaryUiModel.UserAction,
    onDownload: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Tapping passes the action's url to the caller, and the action's title doubles as the icon's
    // content description.
    IconButton(
        onClick = { onDownload(userAction.url) },
        modifier = modifier,
    ) {
        Icon(
            painter = painterResource(id = userAction.icon),
            contentDescription = userAction.title,
            modifier = Modifier.size(20.dp),
            tint = M360Theme.colors.highlight
        )
    }
}

@Preview
@Composable
private fun CertificateMiniViewPreview() {
    M360Theme {
        // Because neither callback is passed, the preview shows a disabled card with no chevron
        // and no download button.
        CertificateMiniView(
            certificate = CertificateSummaryUiModel.valid().first(),
            modifier = Modifier.fillMaxWidth()
        )
    }
}
