@file:JvmName("g_2")

package androidx.navigation.b0

import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationView

/**
 * Binds this NavigationView's menu selection to navController.
 */
public fun NavigationView.setupWithNavController(navController: NavController) {
    f_2.a(this, navController)
}
