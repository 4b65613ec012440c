/*
 * Holds the items of an order question in their current order. setItems replaces the list from the
 * model, onItemMove reorders it in place while a drag goes on, and getItems returns a copy of the
 * current order. A touch on a valid row reports its holder through onStartDrag, which lets a drag
 * start without a long press.
 */
package com.m360.android.player.courseelements.ui.order.question.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.player.R
import com.m360.mobile.player.courseelements.ui.order.question.OrderQuestionUiModel.Content.Item

/** The items to order; a touch on a valid item starts its drag. */
internal class ItemsAdapter : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

    private var items = mutableListOf<Item>()
    private var onStartDrag: (RecyclerView.ViewHolder) -> Unit = {}

    fun setOnStartDragListener(listener: (RecyclerView.ViewHolder) -> Unit) {
        onStartDrag = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<Item>) {
        // If the ids and validity flags match in order, only contents such as labels changed, and
        // a range change with a payload lets ItemAnimator keep each view in place. For example,
        // [a, b] with new labels is updated in place, while [b, a] triggers a full refresh.
        if (items.map { it.id } == this.items.map { it.id } && items.map { it.isValid } == this.items.map { it.isValid }) {
            this.items = items.toMutableList()
            notifyItemRangeChanged(0, items.size, Unit)
            return
        }
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * This is a copy, so callers can't change the adapter's list.
     */
    fun getItems(): List<Item> = items.toList()

    fun onItemMove(from: Int, to: Int) {
        // For example, from=0 and to=2 on [a, b, c] first removes a, leaving [b, c], and then
        // inserts it at 2, giving [b, c, a].
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.order_question_item, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.label
        holder.description.text = item.description
        // An invalid item is shown disabled and never starts a drag.
        holder.itemView.isEnabled = item.isValid
        // The item is captured at bind time, and returning false leaves the touch unconsumed so
        // normal handling continues.
        holder.itemView.setOnTouchListener { _, event ->
            if (item.isValid && event.actionMasked == MotionEvent.ACTION_DOWN) onStartDrag(holder)
            false
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.label)!!
        val description: TextView = view.findViewById(R.id.description)!!
    }
}
