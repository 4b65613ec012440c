/*
 * Opens the account-creation screen from any context, with the sign token and route of the
 * navigation event.
 */
package com.m360.android.login.navigation

import android.content.Context
import com.m360.android.login.ui.accountcreation.AccountCreationActivity
import com.m360.mobile.login.navigation.CreateAccountNavigation
import com.m360.mobile.login.navigation.CreateAccountNavigator

class ContextCreateAccountNavigator(private val context: Context) : CreateAccountNavigator {
    override fun navigate(navigation: CreateAccountNavigation) {
        context.startActivity(AccountCreationActivity.newIntent(context, navigation.signToken, navigation.route))
    }
}
