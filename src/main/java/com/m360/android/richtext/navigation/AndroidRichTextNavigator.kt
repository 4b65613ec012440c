/*
 * Maps each rich text navigation to an intent and starts it from the given activity.
 */
package com.m360.android.richtext.navigation

import android.app.Activity
import android.content.Intent
import com.m360.android.richtext.RichTextDebugActivity
import com.m360.android.richtext.RichTextTableActivity
import com.m360.mobile.richtext.navigation.RichTextNavigation
import com.m360.mobile.richtext.navigation.RichTextNavigator

class AndroidRichTextNavigator(private val activity: Activity) : RichTextNavigator {
    override fun navigate(navigation: RichTextNavigation) {
        // The when must cover every navigation type because it produces a value, so adding a new
        // type breaks compilation here until that type gets an intent.
        val intent = when (navigation) {
            is RichTextNavigation.RichTextTable -> RichTextTableActivity.createIntent(activity, navigation.html)
            // RichTextDebug is matched by equality and carries no data.
            RichTextNavigation.RichTextDebug -> Intent(activity, RichTextDebugActivity::class.java)
        }
        activity.startActivity(intent)
    }
}
