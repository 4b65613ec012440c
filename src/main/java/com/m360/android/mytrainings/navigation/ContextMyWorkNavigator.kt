/*
 * Starts MyWorkDetailActivity from the held activity for a Detail event's section id.
 */
package com.m360.android.mytrainings.navigation

import android.app.Activity
import com.m360.android.mytrainings.ui.detail.MyWorkDetailActivity
import com.m360.mobile.mytrainings.navigation.MyWorkNavigation
import com.m360.mobile.mytrainings.navigation.MyWorkNavigator

internal class ContextMyWorkNavigator(private val activity: Activity) : MyWorkNavigator {
    /**
     * An expression when must cover every MyWorkNavigation case, so adding a new case fails
     * compilation here until it is handled.
     */
    override fun navigate(navigation: MyWorkNavigation) = when (navigation) {
        is MyWorkNavigation.Detail -> activity.startActivity(MyWorkDetailActivity.createIntent(activity, navigation.sectionId))
    }
}
