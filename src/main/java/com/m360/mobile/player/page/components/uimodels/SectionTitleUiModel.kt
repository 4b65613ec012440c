/*
 * A section's title with an optional subtitle.
 */
package com.m360.mobile.player.page.components.uimodels

data class SectionTitleUiModel(val title: String, val subtitle: String?)
