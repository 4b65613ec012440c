/*
 * Navigation targets for certificates: the list of the user's certificates, a single certificate,
 * and sharing to LinkedIn either through a profile URL or through the store page when the app is
 * missing. Each group of targets has its own Navigator interface typed to it, so a navigator
 * accepts only its own targets.
 */
package com.m360.mobile.certificate.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class CertificateNavigation : Navigation() {
    /** The user's certificates. */
    data object AllCertificationSummaries : CertificateNavigation()

    /** One certificate of the user, obtained on the path [pathId]. */
    data class Certification(val uid: Long, val userId: String, val pathId: String) : CertificateNavigation()
}

interface CertificateNavigator : Navigator<CertificateNavigation>

sealed class LinkedInShareNavigation : Navigation() {
    /** The LinkedIn page adding the certificate to the user's profile. */
    data class Url(val url: String, val userId: String, val pathId: String) : LinkedInShareNavigation()

    /** The store page of LinkedIn, when the app is missing. */
    data class AppDownload(val userId: String, val pathId: String) : LinkedInShareNavigation()
}

interface LinkedInShareNavigator : Navigator<LinkedInShareNavigation>
