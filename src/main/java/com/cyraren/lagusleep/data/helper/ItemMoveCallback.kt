package com.cyraren.lagusleep.data.helper

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import app.audio.AppPreferences

class ItemMoveCallback(
    private val listener: ItemActionListener
) : ItemTouchHelper.Callback() {

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Drags keep full opacity.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // fade out the view as it moves horizontally towards the parent's edge
            val alpha = 1 - Math.abs(dX) / recyclerView.width
            viewHolder.itemView.alpha = alpha
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        listener.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true accepts every move, so the listener must reorder its data.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onItemSwiped(viewHolder.adapterPosition)
    }

    /**
     * Returning false disables the default long-press drag start.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The stored position belongs to the item in use; it gets no movement flags.
        val position = AppPreferences.getInstance(recyclerView.context)!!.savedIndex
        if (position == viewHolder.layoutPosition) {
            // the item at the stored position may not be moved
            listener.onActiveItemDrag()
            return 0
        } else {
            // 3 allows up and down dragging, 12 allows left and right swiping.
            return ItemTouchHelper.Callback.makeMovementFlags(3, 12)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Calling super first restores the view before the listener is told; super leaves the
        // alpha of a swipe as it was, so it is restored here.
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1f
        listener.onSelectionCleared()
    }

    interface ItemActionListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onItemSwiped(position: Int)
        fun onSelectionCleared()
        fun onActiveItemDrag()
    }
}
