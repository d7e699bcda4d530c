/*
 * A base fragment that measures the display and turns its size into a width in dp for subclasses.
 * loadDisplaySize has to run first, because screenSize starts at (0,0) and getScreenWidthDp would
 * then fall to its 360 floor.
 */
package com.cyraren.lagusleep.ui.fragment

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.audio.AudioUtils
import java.util.HashMap

open class BaseAbsFragment : Fragment() {

    private val screenSize = Point()
    private var viewCache: HashMap<*, *>? = null

    protected fun getScreenWidthDp(): Int {
        // Landscape takes the longer side and portrait the shorter one, so the result is the width
        // across the current orientation.
        var size = if (AudioUtils.isLandscape(resources)) {
            Math.max(screenSize.x, screenSize.y)
        } else {
            Math.min(screenSize.x, screenSize.y)
        }
        size = AudioUtils.pxToDp(size.toFloat(), this.activity!!).toInt()
        // Widths below 360 dp are raised to 360, so layouts that are sized from this value never
        // work from a smaller screen.
        if (size < 360) {
            size = 360
        }
        return size
    }

    protected fun loadDisplaySize() {
        val wm = this.activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // On KitKat and later getRealSize takes in the system bar areas, while getSize reports
        // only the usable app area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(screenSize)
        } else {
            display.getSize(screenSize)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

}
