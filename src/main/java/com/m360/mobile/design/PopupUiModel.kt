package com.m360.mobile.design

/**
 * What a popup shows: an optional icon, title and message, and up to two buttons. The button
 * labels are string resource names (e.g. "cancel"), read when the popup is shown. The answer is
 * reported with [requestCode], so one listener can tell its popups apart.
 * [isReversedStyle] draws the positive button in the secondary color, for a positive action that
 * should not look like the recommended one. A cancellable popup closes on back or outside tap.
 */
data class PopupUiModel(
    val drawableId: Int? = null,
    val title: String? = null,
    val message: String? = null,
    val positiveText: String? = null,
    val negativeText: String? = null,
    val isReversedStyle: Boolean = false,
    val isCancellable: Boolean = false,
    val requestCode: Int = 0,
)
