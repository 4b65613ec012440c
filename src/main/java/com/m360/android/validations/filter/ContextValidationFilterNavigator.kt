/*
 * Turns each filter navigation event into the start of the activity that shows that kind of
 * filter, passing the filter type along.
 */
package com.m360.android.validations.filter

import android.app.Activity
import com.m360.android.validations.filter.detail.MultipleSelectionFilterActivity
import com.m360.android.validations.filter.detail.SingleSelectionFilterActivity
import com.m360.mobile.validations.ui.filter.list.ValidationFilterNavigation

/** The screens of the validation filters. */
class ContextValidationFilterNavigator(private val activity: Activity) {
    /**
     * The when covers both kinds of ValidationFilterNavigation, so it is exhaustive, and each
     * branch starts its activity from the held activity.
     */
    fun navigate(navigation: ValidationFilterNavigation) = when (navigation) {
        is ValidationFilterNavigation.MultipleSelection ->
            activity.startActivity(MultipleSelectionFilterActivity.createIntent(activity, navigation.type))
        is ValidationFilterNavigation.SingleSelection ->
            activity.startActivity(SingleSelectionFilterActivity.createIntent(activity, navigation.type))
    }
}
