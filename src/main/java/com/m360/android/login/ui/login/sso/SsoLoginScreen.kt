/*
 * Shows the SSO step as a titled screen with a back action around a single line of explanation. It
 * holds no state and only forwards back presses to its caller.
 */
package com.m360.android.login.ui.login.sso

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.login.ui.login.component.ContinueLoginLayout
import com.m360.mobile.util.navigation.Navigation

/**
 * The SSO step: the identity provider's page is open in the browser, which brings the user back
 * through a link; [navigation] is where that login leads besides home.
 */
@Composable
fun SsoLoginScreen(onBack: () -> Unit, navigation: Navigation?) {
    // The layout supplies the title and the back action, and the description text is its only
    // content.
    ContinueLoginLayout(title = stringResource(R.string.sso_login_title), onBack = onBack) {
        Text(
            text = stringResource(R.string.sso_login_description),
            color = M360Theme.colors.onBackgroundNight,
            style = M360Theme.typography.bodyRegular,
        )
    }
}
