/*
 * Picks a single representative color from a bitmap using AndroidX Palette. generatePalette builds
 * the palette synchronously and returns null for a null bitmap. getDominantColor takes the first
 * named swatch in a fixed preference order, then the most populous swatch, then the caller's
 * default.
 */
package app.audio

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import java.util.Collections
import java.util.Comparator

object PaletteColors {

    fun generatePalette(bitmap: Bitmap?): Palette? {
        var palette: Palette? = null
        if (bitmap != null) {
            palette = Palette.from(bitmap).generate()
        }
        return palette
    }

    fun getDominantColor(palette: Palette?, defaultColor: Int): Int {
        if (palette != null) {
            // Vibrant swatches come first, dark and then light, ahead of the three muted ones.
            // Pixel population decides only when all six named swatches are missing.
            return if (palette.vibrantSwatch != null) {
                palette.vibrantSwatch!!.rgb
            } else if (palette.darkVibrantSwatch != null) {
                palette.darkVibrantSwatch!!.rgb
            } else if (palette.lightVibrantSwatch != null) {
                palette.lightVibrantSwatch!!.rgb
            } else if (palette.mutedSwatch != null) {
                palette.mutedSwatch!!.rgb
            } else if (palette.darkMutedSwatch != null) {
                palette.darkMutedSwatch!!.rgb
            } else if (palette.lightMutedSwatch != null) {
                palette.lightMutedSwatch!!.rgb
            } else if (!palette.swatches.isEmpty()) {
                // Takes the swatch that covers the most pixels. For example, populations 120 and
                // 450 pick the 450 one.
                Collections.max(palette.swatches, SwatchComparator.instance).rgb
            } else {
                defaultColor
            }
        }
        return defaultColor
    }

    private class SwatchComparator : Comparator<Palette.Swatch> {

        /**
         * Positive when lhs covers more pixels. Both populations are non-negative counts, so the
         * subtraction cannot overflow.
         */
        override fun compare(lhs: Palette.Swatch, rhs: Palette.Swatch): Int {
            return lhs.population - rhs.population
        }

        companion object {
            private var sInstance: SwatchComparator? = null

            // Lazily created shared comparator
            val instance: SwatchComparator?
                get() {
                    if (sInstance == null) {
                        sInstance = SwatchComparator()
                    }

                    return sInstance
                }
        }
    }
}
