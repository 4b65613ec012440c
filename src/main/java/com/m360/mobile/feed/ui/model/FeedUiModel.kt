/*
 * Feed screen state; its defaults, loading with no items, are the presenter's first state.
 */
package com.m360.mobile.feed.ui.model

import com.m360.mobile.design.ErrorUiModel

data class FeedUiModel(
    val items: List<FeedItemUiModel> = emptyList(),
    val isLoading: Boolean = true,
    val error: ErrorUiModel? = null,
)
