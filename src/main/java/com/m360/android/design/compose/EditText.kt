/*
 * Wraps Material's TextField in the design system's look: an 8dp rounded shape, a 1dp outline
 * drawn by a modifier, and theme colors and body typography. The field's own indicator line is
 * transparent in every state, so the outline is the only edge shown. A null value shows as empty
 * text, and a null prompt leaves the placeholder slot empty.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme

/**
 * The design system's text field: [prompt] shows while it is empty; an error draws its border in
 * the error color.
 */
@Composable
fun EditText(
    modifier: Modifier = Modifier,
    prompt: String? = null,
    value: String?,
    enabled: Boolean = true,
    onValueChange: (String) -> Unit = {},
    isError: Boolean = false,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    placeholderColor: Color = M360Theme.colors.foregroundNeutralSubtle,
    containerColor: Color = M360Theme.colors.backgroundWhite,
) {
    // One shape serves both the border modifier and the field's fill, so the outline and
    // background corners match.
    val shape = RoundedCornerShape(8.dp)
    // The outline color follows only isError. Focus does not change it, because every Material
    // indicator color below is transparent.
    val borderColor = if (isError) M360Theme.colors.error else M360Theme.colors.borderNeutralDefault
    // The border is chained after the caller's modifier, so any padding the caller passes lies
    // outside the outline.
    TextField(
        value = value.orEmpty(),
        onValueChange = onValueChange,
        modifier = modifier.border(BorderStroke(1.dp, borderColor), shape),
        enabled = enabled,
        isError = isError,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        textStyle = M360Theme.typography.bodyRegular,
        placeholder = prompt?.let { { Text(it, color = placeholderColor, style = M360Theme.typography.bodyRegular) } },
        shape = shape,
        colors = TextFieldDefaults.textFieldColors(
            textColor = M360Theme.colors.foregroundNeutralBold,
            disabledTextColor = M360Theme.colors.foregroundNeutralDisabled,
            backgroundColor = containerColor,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent,
            cursorColor = M360Theme.colors.foregroundNeutralBold,
        ),
    )
}
