/*
 * Puts the inert default password form on a themed Material surface; its callbacks all stay
 * no-ops.
 */
package com.m360.android.profile.changemypassword.view

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Wraps defaultChangeMyPasswordView in a Surface to give it Material background and content
 * colours.
 */
internal val defaultChangeMyPasswordViewOnSurface: @Composable() () -> Unit
get() = { Surface {
defaultChangeMyPasswordView()
} }
