/*
 * Opens the history screen for any HistoryNavigation value without reading anything from it.
 */
package com.m360.android.navigation

import android.app.Activity
import com.m360.android.ui.history.HistoryActivity
import com.m360.mobile.history.navigation.HistoryNavigation
import com.m360.mobile.history.navigation.HistoryNavigator

class ContextHistoryNavigator(private val context: Activity) : HistoryNavigator {
    override fun navigate(navigation: HistoryNavigation) {
        context.startActivity(HistoryActivity.createIntent(context))
    }
}
