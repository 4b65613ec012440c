/*
 * Shows a certificate's detail screen in Compose, driven by a presenter kept in a view model and
 * started with the certification outline id from the launching intent. User actions in the view go
 * to the presenter, and the presenter's navigation events are routed to an external navigator or a
 * LinkedIn share navigator. Sharing first checks whether the LinkedIn app is installed. If it is
 * not, a popup is shown, and a positive result from that popup asks the presenter to handle the
 * app download.
 */
package com.m360.android.certificate.ui.user

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.m360.android.certificate.R
import com.m360.android.design.Popup
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.certificate.navigation.LinkedInShareNavigation
import com.m360.mobile.certificate.navigation.LinkedInShareNavigator
import com.m360.mobile.certificate.ui.user.CertificationPresenter
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.toId

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class CertificateDetailActivity : AppCompatActivity(), Popup.Listener {

    /**
     * Both navigators receive this activity as their Koin parameter, so they act from this
     * activity.
     */
    private val externalNavigator: ExternalNavigator by inject { parametersOf(this) }
    private val linkedInShareNavigator: LinkedInShareNavigator by inject { parametersOf(this) }

    /**
     * The scope handed to createPresenter becomes the presenter's Koin parameter. startPresenter
     * starts it with the outline id, and bind collects its navigation flow into navigate.
     */
    private val presenter: CertificationPresenter by presenterInViewModel(
        createPresenter = { scope -> get { parametersOf(scope) } },
        startPresenter = { start(certificationOutlineId) },
        bind = { navigation.collect(::navigate) },
    )

    /**
     * These three values are read from intent extras under the same keys that createIntent writes,
     * so the keys must stay in sync on both sides.
     */
    private val certificationOutlineId: Long by extra(CERTIFICATION_ID)
    private val userId: String by extra(USER_ID)
    private val pathId: String by extra(PATH_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
                // onDownload passes the outline id converted to text and then through toId.
                // onRestart calls start again with the same id.
                CertificateDetailView(
                    onDownload = {
                        presenter.onCertificationDownload(
                            it,
                            certificationOutlineId.toString().toId()
                        )
                    },
                    onShare = {
                        if (isLinkedInInstalled()) {
                            presenter.onLinkedInShare(it, userId, pathId)
                        } else {
                            // The request code is what lets onPopupResult recognise this popup
                            // among others.
                            val model = PopupUiModel(
                                message = getString(R.string.certification_detailed_no_linkedin_install),
                                positiveText = "cancel",
                                isCancellable = true,
                                requestCode = POPUP_OPEN_LINKEDIN,
                            )
                            Popup.show(this@CertificateDetailActivity, model)
                        }
                    },
                    onRestart = {
                        presenter.start(certificationOutlineId)
                    },
                    uiModel = uiModel,
                    onBack = ::finish,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so returning
     * normally means installed. Flag 0 requests no extra package details.
     */
    private fun isLinkedInInstalled(): Boolean {
        return try {
            packageManager.getPackageInfo(LINKEDIN_APP, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            Logger.debug("Not found LinkedIn")
            false
        }
    }

    override fun onPopupResult(requestCode: Int, resultCode: Int) {
        // Only a positive result from the LinkedIn popup acts, and every other result or request
        // code is ignored.
        if (resultCode == Popup.RESULT_POSITIVE && requestCode == POPUP_OPEN_LINKEDIN) {
            presenter.onLinkedInAppDownload(userId, pathId)
        }
    }

    private fun navigate(navigation: Navigation) {
        // The when is a statement, so any other Navigation type matches no branch and is silently
        // ignored.
        when (navigation) {
            is ExternalNavigation -> externalNavigator.navigate(navigation)
            is LinkedInShareNavigation -> linkedInShareNavigator.navigate(navigation)
        }
    }

    companion object {

        private const val LINKEDIN_APP = "com.linkedin.android"

        private const val POPUP_OPEN_LINKEDIN = 1
        private const val CERTIFICATION_ID = "certificationOutlineId"
        private const val USER_ID = "userId"
        private const val PATH_ID = "pathId"

        /**
         * The intent carries the outline id as a Long and the user and path ids as Strings,
         * matching the types the extra delegates read.
         */
        fun createIntent(context: Context, certificationOutlineId: Long, userId: String, pathId: String) =
            Intent(context, CertificateDetailActivity::class.java)
                .putExtra(CERTIFICATION_ID, certificationOutlineId)
                .putExtra(USER_ID, userId)
                .putExtra(PATH_ID, pathId)
    }
}
