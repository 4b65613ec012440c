/*
 * Lets an activity's content extend under a see-through status bar.
 */
package com.m360.android.design.extensions

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Lets the content draw behind a transparent status bar. */
fun Activity.setTransparentStatusBar() {
    // The window stops reserving space for the system bars, so the content must apply the insets
    // itself or it will be drawn under them.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
}
