/*
 * Kotlin extension that hands an AppCompatActivity, NavController and AppBarConfiguration to
 * NavigationUI to link the action bar with navigation.
 */
@file:JvmName("ActivityKt")

package androidx.navigation.ui

import androidx.navigation.NavController

public fun androidx.appcompat.app.AppCompatActivity.setupActionBarWithNavController(navController: NavController, configuration: AppBarConfiguration) {
    NavigationUI.setupActionBarWithNavController(this, navController, configuration)
}
