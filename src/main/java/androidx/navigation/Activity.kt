/*
 * Extension that finds the NavController for a view inside this Activity by delegating to
 * Navigation.findNavController.
 */
@file:JvmName("ActivityKt")

package androidx.navigation

import android.app.Activity

public fun Activity.findNavController(viewId: Int): NavController {
    return Navigation.findNavController(this, viewId)
}
