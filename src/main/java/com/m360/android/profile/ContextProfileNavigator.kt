/*
 * Starts the profile screen from a host activity whenever profile navigation is requested; the
 * contents of the MyProfileNavigation argument are not read. A home intent is resolved from Koin
 * on each call, with HomeTab.MyWork as its parameter, and both intents are handed to the project's
 * startActivity extension.
 */
package com.m360.android.profile

import android.app.Activity
import android.content.Intent
import com.m360.android.profile.myprofile.MyProfileActivity
import com.m360.android.util.extensions.startActivity
import com.m360.mobile.profile.navigation.MyProfileNavigation
import com.m360.mobile.profile.navigation.ProfileNavigator
import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.homeIntentQualifier
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

class ContextProfileNavigator(
    private val context: Activity
) : ProfileNavigator {

    override fun navigate(profileNavigation: MyProfileNavigation) {
        val profileIntent = MyProfileActivity.newIntent(context)
        val startHomeIntent = KoinJavaComponent.getKoin().get<Intent>(homeIntentQualifier) { parametersOf(HomeTab.MyWork) }
        context.startActivity(profileIntent, startHomeIntent)
    }
}
