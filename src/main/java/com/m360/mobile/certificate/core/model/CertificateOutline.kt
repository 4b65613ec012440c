package com.m360.mobile.certificate.core.model

import com.m360.mobile.util.Id

/**
 * The certificate a path gives on completion.
 */
data class CertificateOutline(
    val id: Id<CertificateOutline>,
)
