/*
 * Wraps SearchFieldSample in a Material Surface so it is shown over a themed background.
 */
package com.m360.android.design.compose

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

@Composable
internal fun SearchFieldSampleOnSurface() {
    // Surface supplies the theme's background and content colour behind the search field.
    Surface {
        SearchFieldSample()
    }
}
