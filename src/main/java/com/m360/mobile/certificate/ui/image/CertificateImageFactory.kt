package com.m360.mobile.certificate.ui.image

/** The images of certificates; the path screen takes it but shows no certificate yet. */
class CertificateImageFactory
