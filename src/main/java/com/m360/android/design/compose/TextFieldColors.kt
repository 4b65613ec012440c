package com.m360.android.design.compose

import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.m360.android.design.compose.theme.M360Theme

/** The colors of the design system's text fields: no fill, no underline, theme text colors. */
@Composable
internal fun textFieldColors(): TextFieldColors = TextFieldDefaults.textFieldColors(
    textColor = M360Theme.colors.foregroundNeutralBold,
    backgroundColor = Color.Transparent,
    cursorColor = M360Theme.colors.foregroundNeutralBold,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    disabledIndicatorColor = Color.Transparent,
    leadingIconColor = M360Theme.colors.foregroundNeutralSubtle,
    trailingIconColor = M360Theme.colors.foregroundNeutralSubtle,
    placeholderColor = M360Theme.colors.foregroundNeutralSubtle,
)
