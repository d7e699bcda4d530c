package app.audio

/**
 * Object with no members or state.
 */
object Placeholder
