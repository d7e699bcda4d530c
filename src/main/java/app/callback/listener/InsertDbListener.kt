package app.callback.listener

interface InsertDbListener {
    /**
     * Signals that the insert finished, with no row count or ids.
     */
    fun onInserted()
}
