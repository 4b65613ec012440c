/*
 * Chooses the sheet header's leading action from the current filters route, so the top-level
 * screen offers dismissal while nested screens offer a way back.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.BackButton
import com.m360.android.managerdashboard.R

@Composable
internal fun AnimatedContentScope.FiltersSheetHeaderAction(
    route: FiltersNav,
    onDismiss: () -> Unit,
    onBack: () -> Unit,
) {
  if (route == FiltersNav.Filters) {
    Button(stringResource(R.string.cancel), onDismiss)
  } else {
    // Every route other than Filters lands here and calls onBack.
    BackButton(onBack)
  }
}
