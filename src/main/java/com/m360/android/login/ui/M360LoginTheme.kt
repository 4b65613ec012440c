/*
 * Wraps the login content in the app theme, on a full-size box painted with the app's background
 * colour.
 */
package com.m360.android.login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme

/** The app's theme on the login screens' background. */
@Composable
fun M360LoginTheme(content: @Composable () -> Unit) {
    M360Theme {
        // Placed inside M360Theme, because the box's colour is read from the theme.
        Box(Modifier.fillMaxSize().background(M360Theme.colors.backgroundApp)) {
            content()
        }
    }
}
