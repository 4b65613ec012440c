/*
 * Immutable state of the debug screen; all fields default, so a fresh model shows the Menu page
 * with nothing listed.
 */
package com.m360.mobile.debug.ui.model

data class DebugUiModel(
    val page: Page = Page.Menu,
    val isEditMenuOpen: Boolean = false,
    val buildConfig: List<Pair<String, String>> = emptyList(),
    val locales: List<String> = emptyList(),
    val selectedLocale: String = "",
    val actions: List<DebugAction> = emptyList(),
    val appInboxInstallationId: String? = null,
) {
    enum class Page { Menu, BuildConfig, AppInbox }
}
