/*
 * Koin module for certificates. The navigators are not built here: the caller passes a Factory for
 * each, and declare registers it. The API, analytics and presenters are factories whose
 * constructor arguments come from the graph.
 */
package com.m360.mobile.certificate.di

import com.m360.mobile.certificate.data.api.CertificateApi
import com.m360.mobile.certificate.navigation.CertificateNavigator
import com.m360.mobile.certificate.navigation.LinkedInShareNavigator
import com.m360.mobile.certificate.ui.CertificateAnalytics
import com.m360.mobile.certificate.ui.user.CertificationPresenter
import com.m360.mobile.certificate.ui.user.UserCertificationsPresenter
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.dsl.module

fun certificateCommonModule(
    certificateNavigator: Factory<CertificateNavigator>,
    linkedInShareNavigator: Factory<LinkedInShareNavigator>,
): Module = module {
    declare(certificateNavigator)
    declare(linkedInShareNavigator)
    factory { CertificateAnalytics(get()) }
    factory { CertificateApi(get()) }
    factory { UserCertificationsPresenter(get(), get()) }
    factory { CertificationPresenter(get(), get()) }
}
