/*
 * Shared composables for the top bars of validations screens: a bold neutral title carrying a test
 * id, and a back button.
 */
package com.m360.android.validations.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

/** The title of a validations screen's top bar, tagged [id] for the tests. */
@Composable
fun TopBarTitle(text: String, id: String) {
    Text(text = text, color = M360Theme.colors.foregroundNeutralBold, style = M360Theme.typography.bodyBold, modifier = Modifier.accessibilityId(id))
}

/**
 * The call is fully qualified because an unqualified BackButton here would call this function
 * itself.
 */
@Composable
fun BackButton(onBack: () -> Unit) = com.m360.android.design.compose.BackButton(onBack)
