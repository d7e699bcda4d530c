@file:JvmName("e_2")

package androidx.navigation.b0

import androidx.navigation.NavController

/**
 * Returns the delegate's result for whether an up navigation happened.
 */
public fun NavController.navigateUp(appBarConfiguration: d_2): Boolean {
    return f_2.a(this, appBarConfiguration)
}
