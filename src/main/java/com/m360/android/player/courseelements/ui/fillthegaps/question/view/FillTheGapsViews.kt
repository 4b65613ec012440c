/*
 * Builds the views of a fill-the-gaps text in a vertical layout: parts of the HTML alternate with
 * an editable field per gap, and an expected answer follows a field when there is a correction.
 */
package com.m360.android.player.courseelements.ui.fillthegaps.question.view

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.doAfterTextChanged
import com.m360.mobile.design.FillTheGaps

/** In the HTML of a fill-the-gaps text, each gap is a `<gap/>` tag. */
private val GAP = Regex("<gap\\s*/>")

/**
 * Fills [layout] with the text's parts and a field per gap holding its answer; a gap with a
 * correction shows the expected text after the answer.
 */
internal fun bindFillTheGaps(layout: LinearLayout, fillTheGaps: FillTheGaps, isEditable: Boolean, onGapChanged: (Int, String) -> Unit = { _, _ -> }) {
    // Cleared first so rebinding never doubles the views.
    layout.removeAllViews()
    // Splitting "A <gap/> B" gives "A " and " B": the first part is added alone, and the second
    // follows the field for gap 0. A null text yields one empty part and no field.
    fillTheGaps.htmlValue.orEmpty().split(GAP).forEachIndexed { index, part ->
        if (index > 0) {
            val gap = index - 1
            layout.addView(EditText(layout.context).apply {
                // The tag marks the view as a gap field and holds its index.
                tag = gap
                setText(fillTheGaps.answers[gap].orEmpty())
                isEnabled = isEditable
                // Registered after setText, so filling in the saved answer does not report a
                // change.
                doAfterTextChanged { onGapChanged(gap, it.toString()) }
            })
            fillTheGaps.corrections[gap]?.let { layout.addView(TextView(layout.context).apply { text = "→ $it" }) }
        }
        layout.addView(TextView(layout.context).apply { text = HtmlCompat.fromHtml(part, HtmlCompat.FROM_HTML_MODE_COMPACT) })
    }
}
