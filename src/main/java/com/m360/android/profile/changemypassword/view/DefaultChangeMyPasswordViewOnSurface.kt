package com.m360.android.profile.changemypassword.view

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Wraps lambda_1 in a Surface to give it Material background and content colours.
 */
internal val lambda_2: @Composable() () -> Unit
get() = { Surface {
lambda_1()
} }
