package app.media.animation

import android.graphics.Camera
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Spins fromView away about its vertical axis and brings toView in, swapping their visibility
 * halfway through.
 */
class FlipAnimation(private var fromView: View, private var toView: View) : Animation() {

    private var camera: Camera? = null
    private var centerY: Float = 0f
    private var centerX: Float = 0f
    private var showingFrontView = true

    init {
        duration = 700
        // The transform is dropped when the animation ends; the final state rests on the
        // visibility swap.
        fillAfter = false
        interpolator = AccelerateDecelerateInterpolator()
    }

    /**
     * Swaps the views and turns the spin the other way, so the flip plays back in reverse.
     */
    fun reverse() {
        showingFrontView = false
        val temp = toView
        toView = fromView
        fromView = temp
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f

        centerY = height / 2f
        camera = Camera()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // angle of interpolatedTime * PI radians, in degrees (0..180)
        var degree = (interpolatedTime.toDouble() * Math.PI * 180.0 / Math.PI).toFloat()

        // From halfway the angle runs from -90 to 0 (e.g. 0.75 gives -45), so the incoming view
        // turns from edge-on to flat.
        if (interpolatedTime >= 0.5f) {
            degree -= 180f
            fromView.visibility = View.GONE
            toView.visibility = View.VISIBLE
        }
        if (showingFrontView) {
            degree = -degree
        }

        val matrix = t.matrix
        camera!!.apply {
            save()
            rotateY(degree)
            getMatrix(matrix)
            restore()
        }
        // Camera rotates about the origin; shifting by the center makes the view spin about its
        // own middle.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
