package com.m360.mobile.certificate.data.database

/**
 * Local store of certificates; its members come with the certificate feature.
 */
interface CertificateDao
