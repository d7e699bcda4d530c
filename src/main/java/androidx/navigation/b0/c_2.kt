@file:JvmName("c_2")

package androidx.navigation.b0

import androidx.navigation.NavController

/**
 * Binds the action bar to navController using the given configuration.
 */
public fun androidx.appcompat.app.d_2.setupActionBarWithNavController(navController: NavController, configuration: d_2) {
    f_2.a(this, navController, configuration)
}
