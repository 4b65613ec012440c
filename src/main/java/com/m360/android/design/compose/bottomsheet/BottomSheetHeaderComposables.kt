/*
 * Holds the composable lambdas that the bottom sheet headers pass as slot content, plus the
 * content their preview renders. The Suppress annotation silences unused-code and naming warnings
 * for the whole file. BottomSheetHeader uses cancelIcon as its IconButton content, and
 * BottomSheetMenuHeader uses cancelLabel as its TextButton content. Editing either lambda
 * therefore changes every header that uses it. headersPreview wraps headersPreviewContent in a
 * Surface, and the headers file's preview calls it to stack one header of each kind.
 */
@file:Suppress("unused", "UNUSED_PARAMETER", "FunctionName")

package com.m360.android.design.compose.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.R
import com.m360.android.design.compose.theme.M360Theme

/**
 * Each composable lambda is held as a val on this object, so one instance is built and reused on
 * every recomposition.
 */
object BottomSheetHeaderComposables {
  /**
   * Color.Unspecified leaves the drawable's own colors untinted.
   */
  internal val cancelIcon: @Composable() () -> Unit = {
    Icon(
      painterResource(R.drawable.ic_cross_circle_light),
      stringResource(R.string.cancel),
      tint = Color.Unspecified
    )
  }
  /**
   * The minimum interactive size keeps the tap target large even with zero vertical padding.
   */
  internal val cancelLabel: @Composable() RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.cancel),
      modifier = Modifier.minimumInteractiveComponentSize().padding(horizontal = 8.dp, vertical = 0.dp),
      color = M360Theme.colors.foregroundNeutralBold,
      style = M360Theme.typography.label
    )
  }
  /**
   * A title long enough to wrap, above a menu header.
   */
  internal val headersPreviewContent: @Composable() () -> Unit = {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment =
        Alignment.Start) { 	    	BottomSheetHeader("Bottom Sheet Header Title Bottom Sheet Header Title", {})
        // The gray strip marks where one header ends and the next begins.
        Spacer(Modifier.height(16.dp).fillMaxWidth().background(Color.LightGray))
        // The menu header gets a no-op cancel and an empty action slot, so the preview shows the
        // cancel label and the title centered in the remaining width.
        BottomSheetMenuHeader("Bottom Sheet Title", {}, {}) }
  }
  /**
   * Surface supplies the background and content color behind the headers.
   */
  internal val headersPreview: @Composable() () -> Unit = {
    Surface(content = BottomSheetHeaderComposables.headersPreviewContent)
  }
}
