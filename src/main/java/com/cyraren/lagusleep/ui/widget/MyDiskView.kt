package com.cyraren.lagusleep.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * The cover as a round disk that turns while the song plays and stops where it is on pause.
 */
class MyDiskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val clip = Path()
    /**
     * Animates the view's own rotation property, so the angle stays on the view while paused. One
     * turn takes 20 s, is linear and repeats endlessly, so the speed never changes at the wrap.
     */
    private val spin: ObjectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 20000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    fun setPlaying(playing: Boolean) {
        if (playing) {
            // start() begins at 0°, so it is used only before the first start. After that,
            // resume() carries on from the paused angle.
            if (!spin.isStarted) spin.start() else spin.resume()
        } else if (spin.isRunning) {
            spin.pause()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip.reset()
        // The circle is centred and fits the shorter side. For example, 300x200 gives radius 100
        // at (150, 100).
        clip.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // The clip is set before super.onDraw so the image is cropped to the disk. save/restore
        // keeps the clip out of later drawing.
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onDetachedFromWindow() {
        // This stops the endless animation. A later setPlaying(true) starts again from 0° because
        // the animator is no longer started.
        spin.cancel()
        super.onDetachedFromWindow()
    }
}
