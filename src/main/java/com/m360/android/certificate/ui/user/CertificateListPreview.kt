/*
 * Builds Compose previews of the certificate list screen in its content, empty, loading and error
 * states. A shared sample content model feeds ContentPreview, and EmptyPreview, LoadingPreview and
 * ErrorPreview each build their own model. Every helper wraps CertificateListView in M360Theme,
 * hands it a remembered mutable state holding the chosen model, and passes callbacks that do
 * nothing, so interacting with a preview never changes what it shows. The named entry points hold
 * no logic of their own and only delegate to one of these four helpers.
 */
package com.m360.android.certificate.ui.user

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.m360.android.certificate.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.certificate.ui.user.CertificateSummaryUiModel
import com.m360.mobile.certificate.ui.user.CertificationStatusUiModel
import com.m360.mobile.certificate.ui.user.CertificationSummaryListUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import com.m360.mobile.util.error.M360Error

/**
 * Sample list with three entries, one per status: Valid, Expired and ExpiringSoon. The second
 * entry has a long path, which tests how the row lays out long text. Only the third entry is
 * unread. All three entries reuse the same id string, and every accessibility label is empty.
 */
val uiModelContent = CertificationSummaryListUiModel.Content(
    certifications = listOf(
        CertificateSummaryUiModel(
            id = "627a3ef5ba4c463aa379e19a".toId(),
            title = "Certificate name 01",
            subtitle = "Expires on 2021/12/31",
            accessibilityHint = "Expires on 2021/12/31",
            path = "This is a path name",
            certificationStatus = CertificationStatusUiModel.Valid,
            corresponding = "Name of the session",
            isUnread = false,
            userAction = CertificateSummaryUiModel.UserAction(
                imageRes = R.drawable.ic_download,
                text = "Download the certificate",
                accessibilityLabel = ""
            )
        ),
        CertificateSummaryUiModel(
            id = "627a3ef5ba4c463aa379e19a".toId(),
            title = "Certificate name 02",
            subtitle = "Delivered on 2021/12/31",
            accessibilityHint = "Expires on 2021/12/31",
            path = "This is a very very very very very very very very very very long path name",
            certificationStatus = CertificationStatusUiModel.Expired,
            corresponding = "Name of the session",
            isUnread = false,
            userAction = CertificateSummaryUiModel.UserAction(
                imageRes = R.drawable.ic_download,
                text = "Download the certificate",
                accessibilityLabel = ""
            )
        ),
        CertificateSummaryUiModel(
            id = "627a3ef5ba4c463aa379e19a".toId(),
            title = "Certificate name 03",
            subtitle = "Delivered on 2021/12/31",
            accessibilityHint = "Expires on 2021/12/31",
            path = "This is a path name",
            certificationStatus = CertificationStatusUiModel.ExpiringSoon,
            corresponding = "Name of the session",
            isUnread = true,
            userAction = CertificateSummaryUiModel.UserAction(
                imageRes = R.drawable.ic_download,
                text = "Download the certificate",
                accessibilityLabel = ""
            )
        ),
    ),
)

/**
 * The entry points from here down differ only in name. ContentPreview serves seven of them, and
 * EmptyPreview, LoadingPreview and ErrorPreview serve one each.
 */
@Composable
private fun CertificateListPreviewSmall() {
    ContentPreview()
}

@Composable
private fun CertificateListPreviewDark() {
    ContentPreview()
}

@Composable
private fun CertificateListScaledPreviewSmall() {
    ContentPreview()
}

@Composable
private fun CertificateListRtlPreviewSmall() {
    ContentPreview()
}

@Composable
private fun CertificateListEmptyPreviewSmall() {
    EmptyPreview()
}

@Composable
private fun CertificateListLoadingPreviewSmall() {
    LoadingPreview()
}

@Composable
private fun CertificateListErrorPreviewSmall() {
    ErrorPreview()
}

@Composable
private fun CertificateListLandscapePreviewSmall() {
    ContentPreview()
}

@Composable
private fun CertificateListPreviewLarge() {
    ContentPreview()
}

@Composable
private fun CertificateListPreviewTablet() {
    ContentPreview()
}

@Composable
private fun ContentPreview() {
    M360Theme {
        CertificateListView(
            state = remember { mutableStateOf(uiModelContent) },
            onBack = {},
            onRetry = {},
            onDismiss = {},
            onItemClick = {},
            onDownload = { _, _ -> },
            onClose = {},
            modifier = Modifier.fillMaxSize()
        )
    }
}

@Composable
private fun EmptyPreview() {
    M360Theme {
        CertificateListView(
            state = remember {
                mutableStateOf(
                    CertificationSummaryListUiModel.Empty(
                        model = ErrorUiModel(
                            image = com.m360.android.design.R.drawable.ic_warning,
                            title = "",
                            message = ""
                        )
                    )
                )
            },
            onBack = {},
            onRetry = {},
            onDismiss = {},
            onItemClick = {},
            onDownload = { _, _ -> },
            onClose = {},
            modifier = Modifier.fillMaxSize()
        )
    }
}

@Composable
private fun LoadingPreview() {
    M360Theme {
        CertificateListView(
            state = remember { mutableStateOf(CertificationSummaryListUiModel.Loading) },
            onBack = {},
            onRetry = {},
            onDismiss = {},
            onItemClick = {},
            onDownload = { _, _ -> },
            onClose = {},
            modifier = Modifier.fillMaxSize()
        )
    }
}

@Composable
private fun ErrorPreview() {
    // Inside run, the Technical error is the receiver, so reportId is read from it. That report id
    // is then formatted into the technical description string.
    val model = M360Error.Technical(Throwable("Random error")).run {
        ErrorUiModel(
            image = R.drawable.ic_error_technical,
            title = stringResource(com.m360.android.certificate.R.string.error_technical_title),
            message = stringResource(
                R.string.error_technical_description,
                reportId
            ),
            null
        )
    }
    val uiModel = CertificationSummaryListUiModel.Error(model)

    M360Theme {
        val state = remember {
            // The explicit type argument types the state as the general list model rather than the
            // Error subtype that inference would pick.
            mutableStateOf<CertificationSummaryListUiModel>(uiModel)
        }
        // Each callback is remembered, so the view gets the same lambda instances on every
        // recomposition instead of new ones.
        val onBack = remember { { } }
        val onRetry = remember { { } }
        val onDismiss = remember { { } }
        // The explicit parameter types give these lambdas the shapes the view needs: an Id for an
        // item click, and a String plus an Id for a download.
        val onItemClick = remember { { _: Id -> } }
        val onDownload = remember { { _: String, _: Id -> } }
        val onClose = remember { { } }

        CertificateListView(
            state = state,
            onBack = onBack,
            onRetry = onRetry,
            onDismiss = onDismiss,
            onItemClick = onItemClick,
            onDownload = onDownload,
            onClose = onClose,
            modifier = Modifier.fillMaxSize()
        )
    }
}
