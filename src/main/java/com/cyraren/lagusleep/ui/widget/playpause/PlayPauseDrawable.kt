package com.cyraren.lagusleep.ui.widget.playpause

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A play triangle (State.PLAY) or two pause bars (State.PAUSE), drawn in one colour and
 * sized to the bounds.
 */
class PlayPauseDrawable(color: Int) : Drawable() {

    enum class State { PLAY, PAUSE }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }
    private val path = Path()

    var state: State = State.PLAY
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The glyph is a centred square half the shorter side. For example, 48x48 bounds give a 24
        // px square from 12 to 36.
        val size = minOf(b.width(), b.height()) * 0.5f
        val left = b.exactCenterX() - size / 2
        val top = b.exactCenterY() - size / 2
        path.reset()
        if (state == State.PLAY) {
            // The triangle runs from 10% of the square's width to its right edge and points right
            // at mid-height.
            path.moveTo(left + size * 0.1f, top)
            path.lineTo(left + size, top + size / 2)
            path.lineTo(left + size * 0.1f, top + size)
            path.close()
        } else {
            // Two bars, each a third of the square wide, with a third-wide gap between them.
            val bar = size / 3
            path.addRect(left, top, left + bar, top + size, Path.Direction.CW)
            path.addRect(left + 2 * bar, top, left + size, top + size, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Only the glyph is painted; the rest of the bounds stays clear.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
