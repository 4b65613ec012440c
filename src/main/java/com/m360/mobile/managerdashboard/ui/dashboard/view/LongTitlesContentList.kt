/*
 * Provides preview content that shows ContentList with twenty copies of the default row, three of
 * them with doubled titles, to check how rows of uneven height lay out.
 */
package com.m360.mobile.managerdashboard.ui.dashboard.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.item.default

/**
 * This is a composable lambda value, so it can be passed wherever composable content is expected.
 */
internal val longTitlesContentList: @Composable () -> Unit = {
  // Sample list in which a few items carry their content twice
  val list = List(20) { default }.toMutableList().apply {
    // Indices 1, 6 and 8 must be below the list size of 20, and the cast only succeeds if default
    // is a Content item.
    listOf(1, 6, 8).forEach { index ->
      val content = this[index] as DashboardListItemUiModel.Content
      // Concatenating the content with itself doubles it, so these rows render longer than their
      // neighbours.
      val modifiedContent = content.title.let { it + it }
      // copy keeps every other field, so these rows still share the default id and image.
      this[index] = content.copy(title = modifiedContent)
    }
  }
  Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    // The click handler does nothing.
    ContentList(list, {})
  }
}
