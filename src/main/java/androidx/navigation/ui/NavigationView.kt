/*
 * Extension that links a Material NavigationView to a NavController by passing both to
 * NavigationUI.setupWithNavController.
 */
@file:JvmName("NavigationViewKt")

package androidx.navigation.ui

import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationView

public fun NavigationView.setupWithNavController(navController: NavController) {
    NavigationUI.setupWithNavController(this, navController)
}
