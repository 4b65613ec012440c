/*
 * Answers the MyGroups navigation event by starting MyGroupsActivity from the context given at
 * construction, with the intent that activity's createIntent builds.
 */
package com.m360.android.mygroups.navigation

import android.content.Context
import com.m360.android.mygroups.ui.mygroups.MyGroupsActivity
import com.m360.mobile.mygroups.navigation.MyGroupsNavigation
import com.m360.mobile.mygroups.navigation.MyGroupsNavigator

class ContextMyGroupsNavigator(private val context: Context) : MyGroupsNavigator {
    override fun navigate(navigation: MyGroupsNavigation) {
        when (navigation) {
            MyGroupsNavigation.MyGroups -> context.startActivity(MyGroupsActivity.createIntent(context))
        }
    }
}
