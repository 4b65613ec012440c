package com.m360.android.validations.filter

import android.app.Activity
import com.m360.mobile.validations.ui.filter.list.ValidationFilterNavigation

/** The screens of the validation filters: the course, path and group selections wait, and no cell leads there yet. */
class ContextValidationFilterNavigator(private val activity: Activity) {
    fun navigate(navigation: ValidationFilterNavigation) = Unit
}
