/*
 * Supplies a fixed two-option Selector with sample labels, which Selector's preview uses to show
 * the left-selected state.
 */
package com.m360.android.design.compose

import androidx.compose.runtime.Composable

@Composable
internal fun LeftSelectedSelector() {
    // The left option always shows as selected, and the empty callbacks mean taps never change it.
    Selector(
        selectLeft = { },
        selectRight = { },
        leftText = "First",
        rightText = "Second",
        isLeftSelected = true
    )
}
