/*
 * Declares the sample content list shared with the preview data sets. It also renders the list
 * view for each data set supplied by the parameter provider, inside the app theme with callbacks
 * that do nothing.
 */
package com.m360.android.externallink.ui.list

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.externallink.ui.ExternalLinkListUiModel
import com.m360.mobile.externallink.ui.ExternalLinkUiModel

/**
 * ContentListPreviewData returns this five-link content model.
 */
internal val uiModelContent = ExternalLinkListUiModel.Content(
    listOf(
        ExternalLinkUiModel(title = "Emploi du temps", url = "https://google.com", icon = "ic_agenda"),
        ExternalLinkUiModel(title = "Absence", url = "https://vimeo.com", icon = "ic_absence"),
        ExternalLinkUiModel(title = "Certificat", url = "https://facebook.com", icon = "ic_certificate"),
        ExternalLinkUiModel(title = "Enquête", url = "https://youtube.com", icon = "ic_survey"),
        ExternalLinkUiModel(title = "Autre", url = "https://yahoo.com", icon = "ic_link"),
    ),
)

@Composable
private fun CertificateListPreview(
    @PreviewParameter(ExternalLinkListProvider::class) uiModel: PreviewParams.Data<ExternalLinkListUiModel>,
) {
    M360Theme {
        // Read inside the theme because value() is itself composable.
        val model = uiModel.value()
        // The state is remembered once per preview, so the model stays fixed. The empty lambdas
        // keep retry, click and dismiss from doing anything.
        ExternalLinkListView(
            uiModel = remember { mutableStateOf(model) },
            modifier = Modifier.fillMaxSize(),
            onRetry = remember { {} },
            onLinkClick = remember { {} },
            onDismiss = remember { {} },
        )
    }
}
