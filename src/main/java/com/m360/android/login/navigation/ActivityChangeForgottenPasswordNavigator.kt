/*
 * Opens the change-password screen over the given activity, passing it the reset token carried by
 * the navigation event.
 */
package com.m360.android.login.navigation

import android.app.Activity
import com.m360.android.login.ui.changeforgottenpassword.ChangeForgottenPasswordActivity
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigation
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigator

class ActivityChangeForgottenPasswordNavigator(private val activity: Activity) : ChangeForgottenPasswordNavigator {
    override fun navigate(navigation: ChangeForgottenPasswordNavigation) {
        activity.startActivity(ChangeForgottenPasswordActivity.newIntent(activity, navigation.token))
    }
}
