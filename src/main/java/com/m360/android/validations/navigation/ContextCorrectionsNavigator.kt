/*
 * Opens the corrections list or one correction's detail from a CorrectionsNavigation event,
 * starting the activity from the one it holds.
 */
package com.m360.android.validations.navigation

import android.app.Activity
import com.m360.android.validations.detail.LearnerCorrectionDetailActivity
import com.m360.android.validations.list.CorrectionsActivity
import com.m360.mobile.validations.ui.CorrectionsNavigation
import com.m360.mobile.validations.ui.CorrectionsNavigator

class ContextCorrectionsNavigator(private val activity: Activity) : CorrectionsNavigator {
    override fun navigate(navigation: CorrectionsNavigation) {
        activity.startActivity(
            when (navigation) {
                // Both branches only build the intent, and the single startActivity call launches
                // whichever was chosen, with the correction id for a single correction.
                CorrectionsNavigation.Corrections -> CorrectionsActivity.createIntent(activity)
                is CorrectionsNavigation.Correction -> LearnerCorrectionDetailActivity.createIntent(activity, navigation.id)
            },
        )
    }
}
