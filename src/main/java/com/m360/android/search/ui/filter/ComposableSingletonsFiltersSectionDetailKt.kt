/*
 * Holds shared composable lambdas for the filter section detail view: a back chevron icon and a
 * preview that places FiltersSectionDetail, fed sectionDetailPreviewModel, at the top start of a
 * full-size Box inside a Surface.
 */
package com.m360.android.search.ui.filter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.m360.android.design.R as DesignR
import com.m360.android.design.compose.autoMirrored
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R

@java.lang.SuppressWarnings("ALL")
public object `ComposableSingletons$FiltersSectionDetailKt` {
  /**
   * Back icon tinted neutral subtle, with autoMirrored on its modifier and the back string as its
   * content description.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.chevron_left_search), contentDescription = stringResource(id = DesignR.string.back), modifier = Modifier.autoMirrored(), tint = M360Theme.colors.foregroundNeutralSubtle)
  }

  // Preview content with no-op callbacks
  internal val lambda_2: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
      // The third no-op callback takes two arguments and the fourth takes one, matching
      // FiltersSectionDetail's parameters.
      FiltersSectionDetail(sectionDetailPreviewModel, {
      }, {
      }, { _, _ ->
      }, { _ ->
      })
    }
  }

  /**
   * Wraps lambda_2 in a Surface for a themed background.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Surface(content = lambda_2)
  }
}
