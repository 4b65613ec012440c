/*
 * A RecyclerView decoration that gives every item the same bottom margin, taken from a dimension
 * resource.
 */
package com.m360.android.design.list

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** Leaves the [bottom] dimension below each item. */
class MarginItemDecoration(resources: Resources, @DimenRes bottom: Int) : RecyclerView.ItemDecoration() {
    /**
     * The resource is resolved once, at construction, and rounded to whole pixels.
     */
    private val bottomPx = resources.getDimensionPixelSize(bottom)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom edge is set, and the last item gets the margin too.
        outRect.bottom = bottomPx
    }
}
