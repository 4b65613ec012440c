package com.m360.mobile.database.certificate

import com.m360.mobile.database.M360Database
import com.m360.mobile.certificate.data.database.CertificateDao

/**
 * CertificateDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightCertificateDao(
    private val database: M360Database,
) : CertificateDao
