/*
 * Maps each validations navigation to its screen's intent and starts it from the given activity:
 * the list, or a correction or assessment detail by id.
 */
package com.m360.android.validations

import androidx.appcompat.app.AppCompatActivity
import com.m360.android.validations.detail.AssessmentDetailActivity
import com.m360.android.validations.detail.CorrectionDetailActivity
import com.m360.android.validations.list.ValidationsActivity
import com.m360.mobile.validations.navigation.ValidationsNavigation
import com.m360.mobile.validations.navigation.ValidationsNavigator

class AndroidValidationsNavigator(private val activity: AppCompatActivity) : ValidationsNavigator {
    override fun navigate(navigation: ValidationsNavigation) {
        // The when is the argument's value, so it must cover every navigation; a new case won't
        // compile until it is mapped here.
        activity.startActivity(
            when (navigation) {
                ValidationsNavigation.List -> ValidationsActivity.createIntent(activity)
                is ValidationsNavigation.Correction -> CorrectionDetailActivity.createIntent(activity, navigation.id)
                is ValidationsNavigation.Assessment -> AssessmentDetailActivity.createIntent(activity, navigation.id)
            },
        )
    }
}
