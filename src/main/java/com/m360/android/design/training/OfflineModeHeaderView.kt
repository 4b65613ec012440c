/*
 * A vertical banner built in code from a title, a description and a retry button, each set from a
 * string resource.
 */
package com.m360.android.design.training

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes

/** The banner shown over content loaded offline, with a button to try online again. */
class OfflineModeHeaderView(context: Context) : LinearLayout(context) {
    private val title = TextView(context)
    private val description = TextView(context)
    private val button = Button(context)

    /**
     * The views stack in the order they are added: title, description, then button.
     */
    init {
        orientation = VERTICAL
        addView(title)
        addView(description)
        addView(button)
    }

    fun setTitle(@StringRes id: Int) = title.setText(id)

    fun setDescription(@StringRes id: Int) = description.setText(id)

    fun setButtonText(@StringRes id: Int) = button.setText(id)

    /**
     * Wraps the Kotlin lambda as the button's click listener; a later call replaces the earlier
     * listener.
     */
    fun setRetryClickListener(listener: () -> Unit) = button.setOnClickListener { listener() }
}
