/*
 * Wraps a FeedRecyclerAdapter so that an optional welcome message appears as an extra row at
 * position 0, above the feed rows. Calls for all other positions go to the feed adapter after the
 * offset is subtracted. An inner observer, registered at construction, passes the feed adapter's
 * change notifications on after adding the offset. Setting welcomeMessage reports the insertion,
 * change or removal of row 0.
 */
package com.m360.android.mygroups.ui.group

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.feed.ui.view.adapter.FeedRecyclerAdapter
import com.m360.mobile.richtext.RichTextElement

internal class GroupFeedAdapter(
    val feedAdapter: FeedRecyclerAdapter,
    private val listener: WelcomeMessageViewHolder.Listener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null means there is no welcome row. The setter compares the old and new values to choose a
     * notification: null to non-null inserts row 0, non-null to non-null changes it, non-null to
     * null removes it, and null to null sends nothing.
     */
    var welcomeMessage: List<RichTextElement>? = null
        set(value) {
            val previous = field
            // The field is assigned before notifying, so getItemCount and getPositionOffset
            // already reflect the new state when RecyclerView reacts.
            field = value
            when {
                value == null && previous != null -> notifyItemRemoved(0)
                value != null && previous != null -> notifyItemChanged(0)
                value != null -> notifyItemInserted(0)
            }
        }

    init {
        // Without this observer, changes inside the feed adapter would never reach the
        // RecyclerView that displays this wrapper.
        feedAdapter.registerAdapterDataObserver(AdapterDataObserver())
    }

    // The welcome message, when present, occupies the first position before the feed items.
    private fun getPositionOffset() = if (welcomeMessage == null) 0 else 1

    /**
     * For example, 5 feed items plus a welcome message give 6 rows.
     */
    override fun getItemCount() = feedAdapter.itemCount + getPositionOffset()

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && welcomeMessage != null) {
            // View type 0 marks the welcome row, and onCreateViewHolder checks for the same value.
            return 0
        }
        // With a welcome message present, row 3 maps to feed position 2.
        return feedAdapter.getItemViewType(position - getPositionOffset())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return WelcomeMessageViewHolder.create(parent, listener)
        }
        return feedAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            // The local copy lets the compiler smart-cast the mutable property to non-null.
            val welcomeMessage = welcomeMessage
            if (welcomeMessage != null) {
                (holder as WelcomeMessageViewHolder).bind(welcomeMessage)
                return
            }
        }

        // Position 0 reaches this line only when there is no welcome message, so the offset is 0
        // there.
        feedAdapter.onBindViewHolder(holder, position - getPositionOffset())
    }

    private inner class AdapterDataObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            // A full refresh needs no position shift.
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(
            positionStart: Int,
            itemCount: Int,
            payload: Any?,
        ) {
            // Feed positions are shifted by the current offset, so a change at feed position 0 is
            // reported at row 1 while the welcome message is shown.
            notifyItemRangeChanged(positionStart + getPositionOffset(), itemCount, payload)
        }

        override fun onItemRangeChanged(
            positionStart: Int,
            itemCount: Int,
        ) {
            notifyItemRangeChanged(positionStart + getPositionOffset(), itemCount)
        }

        override fun onItemRangeInserted(
            positionStart: Int,
            itemCount: Int,
        ) {
            notifyItemRangeInserted(positionStart + getPositionOffset(), itemCount)
        }

        override fun onItemRangeMoved(
            fromPosition: Int,
            toPosition: Int,
            itemCount: Int,
        ) {
            notifyItemMoved(
                fromPosition + getPositionOffset(),
                toPosition + getPositionOffset(),
            )
        }

        override fun onItemRangeRemoved(
            positionStart: Int,
            itemCount: Int,
        ) {
            notifyItemRangeRemoved(positionStart + getPositionOffset(), itemCount)
        }
    }
}
