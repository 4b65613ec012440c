package com.m360.mobile.certificate.core.model

import com.m360.mobile.util.Id

/**
 * A certificate as listed among the user's certificates.
 */
data class CertificationSummary(
    val id: Id<CertificationSummary>,
)
