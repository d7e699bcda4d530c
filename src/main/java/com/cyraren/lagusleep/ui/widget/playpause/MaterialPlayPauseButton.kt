package com.cyraren.lagusleep.ui.widget.playpause

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * A button whose icon is a PlayPauseDrawable; `state` is the icon shown (PLAY while paused,
 * PAUSE while playing).
 */
class MaterialPlayPauseButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs) {

    private val icon = PlayPauseDrawable(Color.WHITE)

    init {
        setImageDrawable(icon)
        // Matches the drawable's initial PLAY state.
        contentDescription = "Play"
    }

    var state: PlayPauseDrawable.State
        get() = icon.state
        set(value) {
            icon.state = value
            // Names the action the button offers, and is kept in step with the icon for
            // accessibility.
            contentDescription = if (value == PlayPauseDrawable.State.PLAY) "Play" else "Pause"
        }
}
