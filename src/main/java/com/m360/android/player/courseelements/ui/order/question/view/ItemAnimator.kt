/*
 * Always reuses the same ViewHolder for a change, so an item whose text changes updates in place
 * instead of animating between two copies of its view.
 */
package com.m360.android.player.courseelements.ui.order.question.view

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Relabelling an item keeps its view in place instead of cross-fading it. */
internal class ItemAnimator : DefaultItemAnimator() {
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>) = true
}
