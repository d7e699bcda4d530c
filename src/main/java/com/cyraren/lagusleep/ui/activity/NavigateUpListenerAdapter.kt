/*
 * Wraps a Boolean-returning lambda as an AppBarConfiguration up-navigation listener, returning
 * whatever the lambda returns.
 */
package com.cyraren.lagusleep.ui.activity

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpListenerAdapter(
    private val function: () -> Boolean
) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean = function.invoke()
}
