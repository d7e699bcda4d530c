/*
 * Extension that performs up navigation through NavigationUI using the given AppBarConfiguration,
 * returning its result.
 */
@file:JvmName("NavControllerKt")

package androidx.navigation.ui

import androidx.navigation.NavController

public fun NavController.navigateUp(appBarConfiguration: AppBarConfiguration): Boolean {
    return NavigationUI.navigateUp(this, appBarConfiguration)
}
