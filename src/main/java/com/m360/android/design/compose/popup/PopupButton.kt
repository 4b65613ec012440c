package com.m360.android.design.compose.popup

import com.m360.android.design.compose.M360ButtonStyle

/** A button of a [Popup]: its text, its accessibility id, its action and its style. */
data class PopupButton(
    val text: String,
    val accessibilityId: String,
    val onClick: () -> Unit,
    val style: M360ButtonStyle,
)
