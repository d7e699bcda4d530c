package app.callback.listener

import app.data.state.SearchResult

interface SearchCallback {
    /**
     * The result is nullable, so implementers must handle a search that produced nothing.
     */
    fun onSearchLoaded(result: SearchResult?)
}
