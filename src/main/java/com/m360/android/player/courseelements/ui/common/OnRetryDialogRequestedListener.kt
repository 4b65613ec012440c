/*
 * A single callback that the course end screen's host implements to confirm restarting the course.
 */
package com.m360.android.player.courseelements.ui.common

/** The host of an element screen that asks to confirm starting the course again. */
interface OnRetryDialogRequestedListener {
    fun onRetryDialogRequested()
}
