/*
 * Maps the current filters route to its localized header title, then passes that title to Title
 * along with the caller's row scope.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.m360.android.managerdashboard.R

@Composable
internal fun AnimatedContentScope.FiltersSheetHeaderTitle(route: FiltersNav, topBar: RowScope) {
  // The when has no else branch, so adding a FiltersNav route without a title here stops
  // compilation.
  val title =
      when (route) {
        FiltersNav.Filters -> stringResource(R.string.dashboard_filters_title)
        FiltersNav.Enrollment -> stringResource(R.string.dashboard_filters_enrollment_title)
        FiltersNav.Period -> stringResource(R.string.dashboard_filters_period_title)
      }
  Title(topBar, title)
}
