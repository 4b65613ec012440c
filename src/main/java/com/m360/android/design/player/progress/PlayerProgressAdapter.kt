/*
 * Shows the player's steps as plain text rows, one holder per element. The rows up to the furthest
 * active, in-review or completed step count as reached. Clicks go to one of two listener methods,
 * depending on whether the element is the end step.
 */
package com.m360.android.design.player.progress

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m360.mobile.design.ElementType
import com.m360.mobile.design.PlayerProgressSummaryUiModel

/** The steps of the course player; only the steps reached so far can be clicked. */
class PlayerProgressAdapter(private val listener: Listener) : RecyclerView.Adapter<PlayerProgressItemViewHolder>() {

    /**
     * Both callbacks receive the holder and the element. The end step is reported apart from the
     * others.
     */
    interface Listener {
        fun onPlayerProgressItemClicked(viewHolder: PlayerProgressItemViewHolder, itemUiModel: PlayerProgressSummaryUiModel.Element)
        fun onPlayerProgressEndItemClicked(viewHolder: PlayerProgressItemViewHolder, itemUiModel: PlayerProgressSummaryUiModel.Element)
    }

    /**
     * Setting a new list redraws every row, since no finer change is reported.
     */
    var items: List<PlayerProgressSummaryUiModel.Element> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    /**
     * The padding is given in raw pixels, not dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlayerProgressItemViewHolder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) })

    override fun onBindViewHolder(holder: PlayerProgressItemViewHolder, position: Int) {
        val item = items[position]
        val isReached = position <= items.indexOfLast { it.isActive || it.isInReview || it.isCompleted }
        holder.bind(item, isReached)
        // A new listener is set on each bind for the element bound now. Unreached rows are
        // disabled in bind, so touching them does not deliver this click.
        holder.itemView.setOnClickListener {
            if (item.elementType == ElementType.END) listener.onPlayerProgressEndItemClicked(holder, item)
            else listener.onPlayerProgressItemClicked(holder, item)
        }
    }
}

/**
 * Renders one step as a TextView.
 */
class PlayerProgressItemViewHolder(private val view: TextView) : RecyclerView.ViewHolder(view) {
    fun bind(item: PlayerProgressSummaryUiModel.Element, isReached: Boolean) {
        // Completed steps get a check mark in front of their title.
        view.text = if (item.isCompleted) "✓ ${item.customTitle}" else item.customTitle
        // Marks the active step as selected, so state-dependent drawables or text colors can
        // highlight it.
        view.isSelected = item.isActive
        view.isEnabled = isReached
        // Unreached steps are dimmed to 40% opacity.
        view.alpha = if (isReached) 1f else 0.4f
    }
}
