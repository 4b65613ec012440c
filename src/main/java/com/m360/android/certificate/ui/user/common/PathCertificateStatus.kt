/*
 * Shows a certification's status as a short caption.
 */
package com.m360.android.certificate.ui.user.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.m360.android.certificate.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.certificate.ui.user.CertificationStatusUiModel

/**
 * Each status picks its label. Expired uses the subtle neutral colour and the others the highlight
 * colour. The when supplies the string id as its value, so every status must be covered here.
 */
@Composable
fun PathCertificateStatus(certificationStatus: CertificationStatusUiModel) = Text(
    stringResource(
        when (certificationStatus) {
            CertificationStatusUiModel.Valid -> R.string.certificate_status_valid
            CertificationStatusUiModel.ExpiringSoon -> R.string.certificate_status_expiring_soon
            CertificationStatusUiModel.Expired -> R.string.certificate_status_expired
        },
    ),
    color = if (certificationStatus == CertificationStatusUiModel.Expired) M360Theme.colors.foregroundNeutralSubtle else M360Theme.colors.highlight,
    style = M360Theme.typography.mediumCaptionBold,
)
