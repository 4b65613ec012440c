/*
 * Builds a list row in code with no XML: icon, title and a count badge in a horizontal
 * LinearLayout. The properties write straight into the child views; icon, iconTint and badgeCount
 * also keep their last value for reading back.
 */
package com.m360.android.design.list

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

/** A row of a list: an icon, a title and a count badge, hidden at zero. */
class ListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val iconView = ImageView(context)
    private val titleView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) }
    private val badgeView = TextView(context).apply { isVisible = false }

    init {
        // 16dp converted to pixels; for example, 16 at density 2.0 gives 32px. The same value is
        // used for the padding and for the gap after the icon.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER_VERTICAL
        // Clickable, so the row takes touches and shows its pressed state even before a click
        // listener is set.
        isClickable = true
        addView(iconView)
        // A width of zero with weight 1 gives the title all the space left after the icon and
        // badge, which keeps the badge at the end.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        addView(badgeView)
    }

    var title: CharSequence
        get() = titleView.text
        set(value) { titleView.text = value }

    /**
     * A drawable resource id. The default of 0 is never applied to the view, so the icon stays
     * empty until this is set.
     */
    var icon: Int = 0
        set(value) {
            field = value
            iconView.setImageResource(value)
        }

    /**
     * Tints the icon with this color int through setColorFilter; it does not apply until set.
     */
    var iconTint: Int = 0
        set(value) {
            field = value
            iconView.setColorFilter(value)
        }

    /**
     * For example, 3 shows "3", while 0 or a negative count hides the badge. The text is updated
     * even when the badge is hidden.
     */
    var badgeCount: Int = 0
        set(value) {
            field = value
            badgeView.text = value.toString()
            badgeView.isVisible = value > 0
        }
}
