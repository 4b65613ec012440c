/*
 * Renders a password text field in the design system's look, with an optional helper line under
 * it. All state is hoisted: the caller owns the text through valueState and onValueChange. The
 * error flag drives both the border color and the field's own error styling.
 */
package com.m360.android.design.compose.input

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.label.InputErrorLabel
import com.m360.android.design.compose.textFieldColors
import com.m360.android.design.compose.theme.M360Theme

/**
 * A masked, single-line password field. The keyboard's Next action runs [onAction] and its Done
 * action [onDone]; [error] draws the border in the error color and [helperText] shows below.
 */
@Composable
fun InputPassword(
    hint: String,
    valueState: String,
    onValueChange: (String) -> Unit,
    onAction: () -> Unit,
    onDone: () -> Unit,
    enabled: Boolean,
    imeAction: ImeAction,
    error: Boolean,
    modifier: Modifier = Modifier,
    helperText: String? = null,
) {
    // The border and the field use the same shape so their rounded corners line up.
    val shape = RoundedCornerShape(8.dp)
    val borderColor = if (error) M360Theme.colors.error else M360Theme.colors.borderNeutralDefault
    // The wrapping column always fills the width. The caller's modifier goes to the field itself,
    // not to the column.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Which keyboard callback fires follows imeAction: with ImeAction.Next the key runs
        // onAction, and with ImeAction.Done it runs onDone.
        TextField(
            value = valueState,
            onValueChange = onValueChange,
            modifier = modifier.fillMaxWidth().border(BorderStroke(1.dp, borderColor), shape),
            enabled = enabled,
            isError = error,
            singleLine = true,
            placeholder = { Text(hint, style = M360Theme.typography.bodyRegular) },
            textStyle = M360Theme.typography.bodyRegular,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = imeAction),
            keyboardActions = KeyboardActions(onNext = { onAction() }, onDone = { onDone() }),
            shape = shape,
            colors = textFieldColors(),
        )
        // The label appears whenever helperText is non-null, whatever the error flag is.
        helperText?.let { InputErrorLabel(it) }
    }
}
