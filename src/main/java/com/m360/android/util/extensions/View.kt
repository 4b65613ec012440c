/*
 * View animation helpers sharing a 200 ms duration. Fades and slides end in GONE when hiding;
 * other helpers move focus with the keyboard and switch a ViewAnimator to a given child.
 */
package com.m360.android.util.extensions

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ViewAnimator

private const val ANIMATION_DURATION = 200L

fun View.requestFocusWithKeyboard() {
    requestFocus()
    // SHOW_IMPLICIT asks the system to show the keyboard as if the user had not forced it.
    context.getSystemService(InputMethodManager::class.java)?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Fades the view in, or out and then gone. */
fun View.animateVisibilityFade(visible: Boolean) {
    // Cancelling drops any pending end action, so a hide cut short by a show never sets GONE
    // afterwards.
    animate().cancel()
    if (visible) {
        // Only a hidden view restarts from transparent; a view caught mid fade-out at alpha 0.5
        // goes on from 0.5 to 1.
        if (visibility != View.VISIBLE) alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(ANIMATION_DURATION)
    } else if (visibility == View.VISIBLE) {
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction { visibility = View.GONE }
    }
}

/** Slides the view up from below its bottom edge, or down out of sight and then gone. */
fun View.animateVisibilityFromBottom(visible: Boolean) {
    animate().cancel()
    if (visible) {
        // height is 0 before layout, so a view never laid out appears without sliding.
        if (visibility != View.VISIBLE) translationY = height.toFloat()
        visibility = View.VISIBLE
        animate().translationY(0f).setDuration(ANIMATION_DURATION)
    } else if (visibility == View.VISIBLE) {
        animate().translationY(height.toFloat()).setDuration(ANIMATION_DURATION)
            .withEndAction { visibility = View.GONE }
    }
}

/** Shows [child], one of this animator's children, in place of the one displayed. */
fun ViewAnimator.flipView(child: View) {
    val index = indexOfChild(child)
    // indexOfChild returns -1 for a view that is not a child. An unchanged index is skipped, so no
    // transition replays.
    if (index >= 0 && index != displayedChild) displayedChild = index
}
