/*
 * Holds the artist details of an artist info response; code outside the class can read artist but
 * cannot assign it.
 */
package app.network.artist.model

import com.google.gson.annotations.Expose

class ArtistInfoResponse {
    @Expose
    var artist: Details? = null
        private set

    class Details {
        fun getItems(): List<Any?> {
            throw NullPointerException()
        }
    }
}
