/*
 * Keeps composable lambdas for the filters screen as shared single values: two row-scoped text
 * labels styled from M360Theme, and a preview that draws FiltersContent from previewModel inside a
 * Surface.
 */
package com.m360.android.search.ui.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R

@java.lang.SuppressWarnings("ALL")
public object `ComposableSingletons$FiltersContentKt` {
  /**
   * Row label showing the search filters string in the informal colour and smallTitle style.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.search_filters), color = M360Theme.colors.informal, style = M360Theme.typography.smallTitle)
  }

  /**
   * Row label for cancel, in neutral regular foreground with bodyBold.
   */
  internal val lambda_2: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.cancel), color = M360Theme.colors.foregroundNeutralRegular, style = M360Theme.typography.bodyBold)
  }

  // Preview content with no-op callbacks
  internal val lambda_3: @Composable () -> Unit = {
    FiltersContent(previewModel, {
    }, {
    }, {
    }, {
    }, {
    }, {
    }, rememberScrollState())
  }

  /**
   * Reads lambda_3 only when invoked, so the preview draws on Surface's background and content
   * colour.
   */
  internal val lambda_4: @Composable () -> Unit = {
    Surface(content = lambda_3)
  }
}
