package com.cyraren.lagusleep.data.model

/** A library tab and whether it is shown. */
class CategoryInfo(val kind: CategoryKind, var enabled: Boolean) {
    enum class CategoryKind { SONGS, ALBUMS, ARTISTS, GENRES }
}
