/*
 * Holds the corrections screen's top bar title lambda, which is created once with the object and
 * reused on every composition.
 */
package com.m360.android.validations.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.m360.android.validations.R
import com.m360.android.validations.common.TopBarTitle

// Shared composable lambdas of the corrections screen.
object CorrectionsTopBar {
    /**
     * Shows the corrections_title string and passes "correctionsScreen" to TopBarTitle. It can
     * only be called inside a RowScope.
     */
    internal val title: @Composable RowScope.() -> Unit = {
        TopBarTitle(stringResource(R.string.corrections_title), "correctionsScreen")
    }
}
