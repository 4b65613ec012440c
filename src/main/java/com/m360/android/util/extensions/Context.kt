/*
 * Context helpers that detect the main app by comparing the package name with the R class's
 * package, start an activity above a built back stack, and hide the keyboard.
 */
package com.m360.android.util.extensions

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.view.inputmethod.InputMethodManager
import com.m360.android.R

/** True in the main app; white-label builds have another application id than the app's namespace. */
val Context.isMainApp: Boolean
    get() = packageName == R::class.java.`package`?.name

/** Starts [intent] with [parentIntent], when given, below it, so going back lands on the parent. */
fun Context.startActivity(intent: Intent, parentIntent: Intent?) {
    startActivity(intent, listOfNotNull(parentIntent))
}

/** Starts [intent] on top of [parentIntents], the first of them at the bottom of the back stack. */
fun Context.startActivity(intent: Intent, parentIntents: List<Intent>) {
    if (parentIntents.isEmpty()) {
        startActivity(intent)
    } else {
        // For example, parents [A, B] and intent C give the stack A, B, C, with C shown and back
        // returning to B.
        startActivities((parentIntents + intent).toTypedArray())
    }
}

fun Context.hideKeyboard(windowToken: IBinder?) {
    // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
    getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
}
