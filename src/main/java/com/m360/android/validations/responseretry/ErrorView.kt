/*
 * A classic view for a failed load: a centered column with the network error message and a retry
 * button.
 */
package com.m360.android.validations.responseretry

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.m360.android.R

/** A failed load: its message and a retry button running [onActionButtonClickListener]. */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Null until set, so a tap before then does nothing.
     */
    var onActionButtonClickListener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply { setText(R.string.error_network_message) })
        addView(Button(context).apply {
            setText(R.string.retry)
            // The listener is read at tap time, so it can be set or replaced after the view is
            // built.
            setOnClickListener { onActionButtonClickListener?.invoke() }
        })
    }
}
