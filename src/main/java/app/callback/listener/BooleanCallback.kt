package app.callback.listener

interface BooleanCallback {
    /**
     * Delivers a single yes or no answer and has no failure path.
     */
    fun onResult(result: Boolean)
}
