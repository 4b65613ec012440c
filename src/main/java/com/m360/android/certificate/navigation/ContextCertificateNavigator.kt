/*
 * Starts the certificate screens from the held activity according to the navigation variant
 * received. A request for all summaries opens UserCertificatesActivity with an explicit intent and
 * no extras. A Certification request delegates intent building to
 * CertificateDetailActivity.createIntent. Both launches use the activity's own startActivity, so
 * the new screen is pushed onto the current task.
 */
package com.m360.android.certificate.navigation

import android.app.Activity
import android.content.Intent
import com.m360.android.certificate.ui.user.CertificateDetailActivity
import com.m360.android.certificate.ui.user.UserCertificatesActivity
import com.m360.mobile.certificate.navigation.CertificateNavigation
import com.m360.mobile.certificate.navigation.CertificateNavigator

class ContextCertificateNavigator(
    private val context: Activity,
) : CertificateNavigator {
    override fun navigate(certificateNavigation: CertificateNavigation) {
        when (certificateNavigation) {
            is CertificateNavigation.AllCertificationSummaries -> navigateToCertificationSummaries()
            is CertificateNavigation.Certification ->
                navigateToCertification(
                    certificateNavigation.uid,
                    certificateNavigation.userId,
                    certificateNavigation.pathId,
                )
        }
    }

    private fun navigateToCertificationSummaries() {
        // No extras or flags are added, so the list screen gets no user or path ids from here.
        val intent = Intent(context, UserCertificatesActivity::class.java)
        context.startActivity(intent)
    }

    private fun navigateToCertification(
        uid: Long,
        userId: String,
        pathId: String,
    ) {
        // The variant's uid is forwarded under the name certificationOutlineId, together with the
        // user and path ids unchanged.
        context.startActivity(
            CertificateDetailActivity.createIntent(
                context = context,
                certificationOutlineId = uid,
                userId = userId,
                pathId = pathId,
            ),
        )
    }
}
