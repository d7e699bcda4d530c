package com.cyraren.lagusleep.ui.widget.mp3cutter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cyraren.lagusleep.ui.widget.soundfile.SoundFile

/**
 * Draws the frame gains of a SoundFile across the view's width. Pixels map linearly to frames;
 * the selection between the start and end pixel and the play position are highlighted.
 */
class WaveformView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val selectedPaint = Paint().apply { color = Color.rgb(0x4C, 0xAF, 0x50) }
    private val unselectedPaint = Paint().apply { color = Color.GRAY }
    private val playPaint = Paint().apply { color = Color.RED; strokeWidth = 2f }
    private var soundFile: SoundFile? = null
    private var startPos = 0
    private var endPos = 0
    /**
     * -1 means no play line is drawn.
     */
    private var playbackPos = -1

    fun setSoundFile(soundFile: SoundFile) {
        this.soundFile = soundFile
        invalidate()
    }

    fun hasSoundFile(): Boolean = soundFile != null

    /**
     * Pixel positions run up to the width. This is 0 before layout.
     */
    fun maxPos(): Int = width

    fun pixelsToFrame(pixels: Int): Int {
        val frames = soundFile?.numFrames ?: 0
        if (width == 0) return 0
        // Long arithmetic keeps pixels * frames from overflowing. For example, 500 frames over
        // 1000 px puts pixel 300 at frame 150. The result is clamped to [0, numFrames].
        return (pixels.toLong() * frames / width).toInt().coerceIn(0, frames)
    }

    fun frameToPixels(frame: Int): Int {
        val frames = soundFile?.numFrames ?: 0
        if (frames == 0) return 0
        // Inverse of pixelsToFrame, but not clamped: frames past the end give pixels past the
        // width.
        return (frame.toLong() * width / frames).toInt()
    }

    fun pixelsToSeconds(pixels: Int): Double = soundFile?.framesToSeconds(pixelsToFrame(pixels)) ?: 0.0

    fun secondsToPixels(seconds: Double): Int = frameToPixels(soundFile?.secondsToFrames(seconds) ?: 0)

    fun setParameters(start: Int, end: Int) {
        startPos = start
        endPos = end
        invalidate()
    }

    fun setPlayback(pos: Int) {
        playbackPos = pos
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val file = soundFile ?: return
        val gains = file.frameGains
        if (gains.isEmpty()) return
        val center = height / 2f
        for (x in 0 until width) {
            val from = pixelsToFrame(x)
            // Each pixel covers at least one frame, so when there are more pixels than frames a
            // frame repeats instead of leaving a gap. The cap keeps the range inside gains.
            val to = maxOf(from + 1, pixelsToFrame(x + 1)).coerceAtMost(gains.size)
            var peak = 0
            for (i in from until to) if (gains[i] > peak) peak = gains[i]
            // A gain of 255 reaches the top and bottom edges. The +1 below keeps silent frames
            // visible as a one-pixel line.
            val half = peak * center / 255f
            canvas.drawLine(x.toFloat(), center - half, x.toFloat(), center + half + 1,
                if (x in startPos until endPos) selectedPaint else unselectedPaint)
        }
        // playbackPos is already in pixels, not frames.
        if (playbackPos >= 0) canvas.drawLine(playbackPos.toFloat(), 0f, playbackPos.toFloat(), height.toFloat(), playPaint)
    }
}
