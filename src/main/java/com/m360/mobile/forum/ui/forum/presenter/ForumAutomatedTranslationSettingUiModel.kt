/*
 * Two states for the automated-translation setting: Hidden, or Visible with an isDisabled flag.
 */
package com.m360.mobile.forum.ui.forum.presenter

/** The setting of automated forum translations, shown only when the feature is on. */
sealed class ForumAutomatedTranslationSettingUiModel {
    data object Hidden : ForumAutomatedTranslationSettingUiModel()

    data class Visible(val isDisabled: Boolean) : ForumAutomatedTranslationSettingUiModel()
}
