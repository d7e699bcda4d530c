package com.cyraren.lagusleep.ui.widget.mp3cutter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * A draggable handle for the start or end of the selection; drags are reported in the parent's
 * x coordinates.
 */
class MarkerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * Callbacks for one drag. x is in the parent's coordinates, so the listener can place the
     * marker with it directly.
     */
    interface MarkerListener {
        fun markerTouchStart(marker: MarkerView, x: Float)
        fun markerTouchMove(marker: MarkerView, x: Float)
        fun markerTouchEnd(marker: MarkerView)
    }

    var listener: MarkerListener? = null

    init {
        // Without this, requestFocus() on touch would have no effect.
        isFocusable = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a listener the view behaves as a plain image.
        val markerListener = listener ?: return super.onTouchEvent(event)
        // event.x is relative to this view, which moves during the drag. Adding getX() gives a
        // parent-relative x that does not jump as the marker follows the finger.
        val x = getX() + event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                markerListener.markerTouchStart(this, x)
            }
            MotionEvent.ACTION_MOVE -> markerListener.markerTouchMove(this, x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> markerListener.markerTouchEnd(this)
        }
        // Every event is consumed so that MOVE and UP keep coming to this view for the whole
        // gesture.
        return true
    }
}
