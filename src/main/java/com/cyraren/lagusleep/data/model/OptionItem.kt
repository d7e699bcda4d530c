package com.cyraren.lagusleep.data.model

/** A row of the "set as" option list: an icon and its label. */
class OptionItem(val iconRes: Int, val text: String)
