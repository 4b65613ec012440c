package com.m360.android.dashboard.navigation

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.m360.android.dashboard.ui.mysessions.view.MySessionsActivity
import com.m360.android.dashboard.ui.sendreminder.view.SendReminderDialogFragment
import com.m360.android.dashboard.ui.userbreakdown.view.UserBreakdownActivity
import com.m360.mobile.dashboard.navigation.MySessionsNavigator
import com.m360.mobile.dashboard.navigation.SendReminderNavigation

class ContextMySessionsNavigator(private val context: Context) : MySessionsNavigator {
    override fun navigateToMySessions() = context.startActivity(MySessionsActivity.createIntent(context))
}

class ActivitySendReminderNavigator(private val fragmentManager: FragmentManager) {
    fun navigate(navigation: SendReminderNavigation) =
        SendReminderDialogFragment.newInstance(navigation).show(fragmentManager, SendReminderDialogFragment.TAG)
}

class ActivityUserBreakdownNavigator(private val activity: Activity) {
    fun navigate(sessionId: String) = activity.startActivity(UserBreakdownActivity.createIntent(activity, sessionId))
}
