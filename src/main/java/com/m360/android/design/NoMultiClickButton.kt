/*
 * Wraps every click listener set on the button with a time check on the monotonic elapsedRealtime
 * clock.
 */
package com.m360.android.design

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button that ignores the clicks that follow an accepted one within [MIN_CLICK_INTERVAL_MS]. */
class NoMultiClickButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Time of the last accepted click. 0 means no click has been accepted yet.
     */
    private var lastClick = 0L

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener?.let { wrapped ->
            OnClickListener { view ->
                val now = SystemClock.elapsedRealtime()
                // The interval is measured from the last accepted click. Clicks at 5000, 5400 and
                // 6000 ms run, are skipped (400 < 1000) and run (1000 ≥ 1000).
                if (lastClick == 0L || now - lastClick >= MIN_CLICK_INTERVAL_MS) {
                    lastClick = now
                    wrapped.onClick(view)
                }
            }
        })
    }

    private companion object {
        const val MIN_CLICK_INTERVAL_MS = 1000L
    }
}
