/*
 * Draws the search drawable as a plain Image.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.m360.android.design.R

/**
 * Decorative icon: a null content description keeps accessibility services from announcing it.
 */
@Composable
internal fun SearchIcon() {
    // Image, unlike Icon, applies no tint, so the drawable keeps its own colors.
    Image(
        painter = painterResource(id = R.drawable.search_icon),
        contentDescription = null
    )
}
