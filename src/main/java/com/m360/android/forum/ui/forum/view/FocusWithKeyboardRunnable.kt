/*
 * Wraps a focus-and-keyboard request on a mentions text field as a Runnable.
 */
package com.m360.android.forum.ui.forum.view

import com.linkedin.android.spyglass.ui.MentionsEditText
import com.m360.android.util.extensions.requestFocusWithKeyboard

internal class FocusWithKeyboardRunnable(private val text: MentionsEditText) : Runnable {
    override fun run() = text.requestFocusWithKeyboard()
}
