package com.m360.android.design.compose.placeholder

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

/** Previews a placeholder in a phone-sized and in a small place. */
@Preview(name = "Phone", widthDp = 360, heightDp = 640)
@Preview(name = "Small", widthDp = 360, heightDp = 150)
annotation class PlacePreviews

/** Gives a preview exactly this size, whatever room its parent offers. */
internal fun Modifier.scaleToBounds(width: Dp, height: Dp): Modifier = requiredSize(width, height)
