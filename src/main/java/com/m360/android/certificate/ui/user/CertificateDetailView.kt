/*
 * Builds the certificate detail screen from a CertificationUiModel. A Scaffold holds a top bar
 * with only a back button and a centered body that switches between the content view, an error
 * placeholder wired to onRestart, and a loading view. Only the Content state adds a bottom bar:
 * its download and share buttons pass their action's url to the caller's callbacks. These buttons
 * are stacked in portrait and placed side by side in any other orientation. The body lists the
 * certificate details and bolds part of two texts by finding a substring and styling that
 * character range.
 */
package com.m360.android.certificate.ui.user

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.certificate.R
import com.m360.android.certificate.ui.user.common.CertificateMiniView
import com.m360.android.certificate.ui.user.ext.drawBorderOnTop
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.certificate.ui.user.CertificationUiModel
import com.m360.mobile.certificate.ui.user.CertificationUiModel.Content

/**
 * The caller's modifier goes to the inner Box, not the Scaffold, so it styles the body area below
 * the top bar and above any bottom bar. All actions are hoisted as callbacks, and apart from the
 * scroll position no state is kept here.
 */
@Composable
public fun CertificateDetailView(
    uiModel: CertificationUiModel,
    onDownload: (url: String) -> Unit,
    onShare: (url: String) -> Unit,
    onRestart: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        topBar = { TopBar(onBack = onBack) },
        bottomBar = {
            if (uiModel is Content) {
                // The bottom bar is composed only for Content, so the error and loading states
                // show no download or share buttons and the body takes that space.
                BottomBar(
                    uiModel,
                    onDownload,
                    onShare,
                    modifier = Modifier
                        .background(M360Theme.colors.backgroundSurfaceDefault)
                        .fillMaxWidth()
                        .drawBorderOnTop(M360Theme.colors.borderNeutralDefault)
                        .padding(16.dp),
                )
            }
        },
    ) { paddingValues ->
        Box(
            modifier = modifier
                .background(M360Theme.colors.backgroundApp)
                .padding(paddingValues),
            contentAlignment = Alignment.Center,
        ) {
            // The Box centers its child, which places the error and loading placeholders in the
            // middle, while ContentView fills the whole area itself.
            when (uiModel) {
                is Content -> ContentView(uiModel, modifier = Modifier.fillMaxSize())
                is CertificationUiModel.Error -> ErrorPlaceholderView(
                    uiModel.error,
                    onRestart,
                )
                is CertificationUiModel.Loading -> LoadingView()
            }
        }
    }
}

/**
 * The title slot is empty, so the app bar shows only the navigation icon on a white background.
 */
@Composable
private fun TopBar(onBack: () -> Unit) {
    TopAppBar(
        title = {},
        navigationIcon = {
            IconButton(onBack) {
                // When the back string resolves to an empty text, takeIf turns it into a null
                // contentDescription, so the icon gets no label rather than an empty one.
                Icon(
                    painter = painterResource(
                        R.drawable.m360_couickui_model_common_navigation_back,
                    ),
                    contentDescription = stringResource(R.string.quiz_result_back).takeIf(String::isNotEmpty),
                )
            }
        },
        backgroundColor = M360Theme.colors.backgroundWhite,
    )
}

@Composable
private fun BottomBar(
    content: Content,
    onDownload: (url: String) -> Unit,
    onShare: (url: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reading the configuration from the composition local means a rotation recomposes this bar
    // and switches between the two layouts.
    val configuration = LocalConfiguration.current
    when (configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> {
            // In portrait, both buttons fill the width and sit 8dp apart vertically, with download
            // above share.
            Column(modifier, Arrangement.spacedBy(8.dp)) {
                DownloadButton(
                    content.download,
                    onDownload,
                    modifier = Modifier.fillMaxWidth(),
                )
                ShareButton(
                    content.share,
                    onShare,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        else -> {
            // Every non-portrait orientation, including landscape and undefined, lands here:
            // weight(1f) on each button splits the row width equally, with an 8dp gap.
            Row(modifier, Arrangement.spacedBy(8.dp), Alignment.Top) {
                DownloadButton(
                    content.download,
                    onDownload,
                    modifier = Modifier.weight(1f),
                )
                ShareButton(
                    content.share,
                    onShare,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Primary button whose click passes this action's url to onDownload. The icon is tinted with the
 * reverse foreground colour, and the title is used as both the button text and the icon's
 * description. The "download" tag gives the button a fixed accessibility id.
 */
@Composable
private fun DownloadButton(
    userAction: Content.UserAction,
    onDownload: (url: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    M360Button(
        onClick = { onDownload(userAction.url) },
        text = userAction.title,
        style = M360ButtonStyle.Primary,
        modifier = modifier.accessibilityId(tag = "download"),
        icon = {
            Image(
                painter = painterResource(userAction.icon),
                contentDescription = userAction.title,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(M360Theme.colors.foregroundReverse),
            )
        },
    )
}

/**
 * Same shape as DownloadButton, but with the secondary style, a brand-coloured icon tint, the
 * "share" tag, and a click that goes to onShare.
 */
@Composable
private fun ShareButton(
    userAction: Content.UserAction,
    onShare: (url: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    M360Button(
        onClick = { onShare(userAction.url) },
        text = userAction.title,
        style = M360ButtonStyle.Secondary,
        modifier = modifier.accessibilityId(tag = "share"),
        icon = {
            Image(
                painter = painterResource(userAction.icon),
                contentDescription = userAction.title,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(M360Theme.colors.foregroundBrandDefault),
            )
        },
    )
}

@Composable
internal fun ContentView(uiModel: Content, modifier: Modifier = Modifier) {
    // Padding is applied before verticalScroll, so the 16dp inset stays fixed around the scrolling
    // area and is not scrolled away with the children.
    Column(
        modifier
            .background(M360Theme.colors.backgroundSurfaceSubtle)
            .fillMaxHeight()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        Arrangement.spacedBy(16.dp),
    ) {
        // Sets the default content colour for all the texts below, so none of them passes a colour
        // of its own.
        CompositionLocalProvider(
            LocalContentColor provides M360Theme.colors.foregroundNeutralSubtle,
        ) {
            CertificateMiniView(
                uiModel.certification,
                style = M360Theme.typography.largeTitle,
            )
            Text(
                uiModel.certificationAuthority,
                style = M360Theme.typography.bodyBold,
            )
            // The path line appears only when pathText is present, with the recipient's name
            // bolded inside it.
            uiModel.summary.pathText
                ?.let { AnnotatedText(it, uiModel.summary.recipientName) }
            // The validity period is left out entirely when it is null, and the 16dp spacing
            // closes around it.
            uiModel.summary.validityPeriod?.let { Text(it, style = M360Theme.typography.bodyRegular) }
            Text(uiModel.summary.legalText, style = M360Theme.typography.bodyRegular)

            buildAnnotatedString {
                withStyle(M360Theme.typography.bodyRegular.toSpanStyle()) {
                    append(uiModel.summary.courseSummaryText)
                }
                // Everything before the course description is shown in bold
                val start = uiModel.summary.courseSummaryText.indexOf(uiModel.summary.courseDescription)
                if (start >= 0) {
                    addStyle(
                        M360Theme.typography.bodyBold.toSpanStyle(),
                        0,
                        start,
                    )
                }
            }.let { Text(it) }
        }
    }
}

/**
 * Only the first occurrence of highlight is restyled. A text with the name twice bolds just the
 * first one.
 */
@Composable
private fun AnnotatedText(
    text: String,
    highlight: String,
    style: SpanStyle = M360Theme.typography.bodyRegular.toSpanStyle(),
    highlightStyle: SpanStyle = M360Theme.typography.bodyBold.toSpanStyle(),
) {
    val startIndexOfHighlight = text.indexOf(highlight)
    // When highlight is missing, this end value is -1 plus the length, which is meaningless, but
    // the guard below keeps it from being used.
    val endIndexOfHighlight = startIndexOfHighlight + highlight.length
    Text(
        buildAnnotatedString {
            withStyle(style) { append(text) }
            if (startIndexOfHighlight >= 0) {
                addStyle(highlightStyle, startIndexOfHighlight, endIndexOfHighlight)
            }
        },
    )
}

@Composable
@Preview
private fun CertificateDetailPreview() {
    M360Theme {
    }
}
