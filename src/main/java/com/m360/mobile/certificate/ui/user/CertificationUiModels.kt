/*
 * Defines the certificate screen states and maps the core CertificationSummary into them.
 * toUiModel builds the list row: localized delivery and expiry texts, a status enum and a download
 * action. toDetailUiModel reuses that row and adds the summary texts and a LinkedIn share action,
 * whose url is built from the certificate's name, authority and file url.
 */
package com.m360.mobile.certificate.ui.user

import com.m360.mobile.certificate.core.model.CertificationSummary
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import java.net.URLEncoder

enum class CertificationStatusUiModel { Valid, ExpiringSoon, Expired }

data class CertificateSummaryUiModel(
    val id: Id<CertificationSummary>,
    val name: String,
    val pathName: String?,
    val sessionName: String?,
    val deliveryDate: String,
    val expiryDate: String?,
    val certificationStatus: CertificationStatusUiModel,
    val isExternal: Boolean,
    val download: UserAction,
) {
    data class UserAction(val title: String, val icon: Int, val url: String)

    companion object {
        /**
         * Returns a fixed one-item list: a valid, non-external certificate with a path name, no
         * session or expiry, and an empty download url.
         */
        fun valid() = listOf(
            CertificateSummaryUiModel(
                "certificate".toId(), "Certificate", "Path", null, "Delivered on 2024-05-02", null, CertificationStatusUiModel.Valid, false,
                UserAction("Download", Drawables.getRes("ic_download"), ""),
            ),
        )
    }
}

sealed class CertificationSummaryListUiModel {
    data object Loading : CertificationSummaryListUiModel()
    data object Empty : CertificationSummaryListUiModel()
    data class Error(val error: ErrorUiModel) : CertificationSummaryListUiModel()
    /**
     * isRefreshing defaults to false, so any freshly built Content drops the refreshing flag that
     * an earlier copy carried.
     */
    data class Content(val certifications: List<CertificateSummaryUiModel>, val isRefreshing: Boolean = false) : CertificationSummaryListUiModel()
}

/**
 * Stays Loading until the request in start completes, then becomes Content or Error.
 */
sealed class CertificationUiModel {
    data object Loading : CertificationUiModel()
    data class Error(val error: ErrorUiModel) : CertificationUiModel()
    data class Content(
        val certification: CertificateSummaryUiModel,
        val certificationAuthority: String,
        val summary: Summary,
        val download: UserAction,
        val share: UserAction,
    ) : CertificationUiModel() {
        data class Summary(
            val pathText: String?,
            val recipientName: String,
            val validityPeriod: String?,
            val legalText: String,
            val courseSummaryText: String,
            val courseDescription: String,
        )

        data class UserAction(val title: String, val icon: Int, val url: String)
    }
}

/**
 * Dates are inserted through string-resource keys, and a null expiresAt gives a null expiryDate
 * rather than a text. Any status other than expired or expiringSoon, an unknown one included, maps
 * to Valid.
 */
internal fun CertificationSummary.toUiModel() = CertificateSummaryUiModel(
    id = id,
    name = name,
    pathName = pathName,
    sessionName = sessionName,
    deliveryDate = Strings.format("certificate_delivered_on", deliveredAt),
    expiryDate = expiresAt?.let { Strings.format("certificate_expires_on", it) },
    certificationStatus = when (status) {
        "expired" -> CertificationStatusUiModel.Expired
        "expiringSoon" -> CertificationStatusUiModel.ExpiringSoon
        else -> CertificationStatusUiModel.Valid
    },
    isExternal = isExternal,
    download = CertificateSummaryUiModel.UserAction(Strings.get("certificate_download"), Drawables.getRes("ic_download"), url),
)

/**
 * pathText is null when the certificate has no path, and validityPeriod is null when it has no
 * expiry. Each LinkedIn query value is form-encoded with URLEncoder, so a name of Fire Safety &
 * Health becomes Fire+Safety+%26+Health inside the query.
 */
internal fun CertificationSummary.toDetailUiModel() = CertificationUiModel.Content(
    certification = toUiModel(),
    certificationAuthority = authority,
    summary = CertificationUiModel.Content.Summary(
        pathText = pathName?.let { Strings.format("certificate_path_text", recipientName, it) },
        recipientName = recipientName,
        validityPeriod = expiresAt?.let { Strings.format("certificate_validity", deliveredAt, it) },
        legalText = Strings.format("certificate_legal_text", authority),
        courseSummaryText = Strings.format("certificate_course_summary", courseDescription),
        courseDescription = courseDescription,
    ),
    download = CertificationUiModel.Content.UserAction(Strings.get("certificate_download"), Drawables.getRes("ic_download"), url),
    share = CertificationUiModel.Content.UserAction(
        Strings.get("certificate_share_linkedin"),
        Drawables.getRes("ic_share"),
        "https://www.linkedin.com/profile/add?startTask=CERTIFICATION_NAME&name=${URLEncoder.encode(name, "UTF-8")}" +
            "&organizationName=${URLEncoder.encode(authority, "UTF-8")}&certUrl=${URLEncoder.encode(url, "UTF-8")}",
    ),
)
