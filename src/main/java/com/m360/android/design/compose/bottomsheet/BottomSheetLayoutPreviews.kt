/*
 * Holds a ready-made header slot for BottomSheetLayout previews: a grabber and then a titled
 * header, with the slot's placement modifier given to the header alone.
 */
@file:Suppress("unused", "UNUSED_PARAMETER", "FunctionName")

package com.m360.android.design.compose.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object BottomSheetLayoutPreviews {
  /**
   * The given modifier reaches only the header; the grabber always sits above it.
   */
  internal val previewHeader: @Composable() ColumnScope.(Modifier) -> Unit = { modifier ->
    BottomSheetGrabber()
    BottomSheetHeader("Bottom Sheet Title", {}, modifier)
  }
}
