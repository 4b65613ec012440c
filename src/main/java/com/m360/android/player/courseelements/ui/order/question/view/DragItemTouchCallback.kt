/*
 * Lets list rows be dragged up or down, with swiping turned off. Long-press dragging is off too,
 * so a drag starts only when code calls the helper's startDrag, as ItemsAdapter's touch listener
 * triggers. Each move is passed to the listener as its from and to adapter positions.
 */
package com.m360.android.player.courseelements.ui.order.question.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Vertical drags, started by the adapter only; each move is reported from and to its positions. */
internal class DragItemTouchCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    /**
     * The default does nothing, so moves before a listener is set are ignored.
     */
    private var onItemMoved: (Int, Int) -> Unit = { _, _ -> }

    fun setOnItemMovedListener(listener: (Int, Int) -> Unit) {
        onItemMoved = listener
    }

    override fun isLongPressDragEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells the helper the move happened, so the listener must really move the
        // item in the data, as ItemsAdapter.onItemMove does.
        onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
