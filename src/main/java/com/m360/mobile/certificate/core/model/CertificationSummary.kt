package com.m360.mobile.certificate.core.model

import com.m360.mobile.util.Id

/**
 * A certificate as listed among the user's certificates: [uid] opens its detail, [url] its file;
 * dates as ISO days; [status] one of "valid", "expiringSoon", "expired".
 */
data class CertificationSummary(
    val id: Id<CertificationSummary>,
    val uid: Long,
    val userId: String,
    val name: String,
    val pathId: String,
    val pathName: String?,
    val sessionName: String?,
    val deliveredAt: String,
    val expiresAt: String?,
    val status: String,
    val isExternal: Boolean,
    val url: String,
    val authority: String,
    val recipientName: String,
    val courseDescription: String,
)
