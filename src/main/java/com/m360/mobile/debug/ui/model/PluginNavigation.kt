/*
 * Navigation destination carrying the url the plugin webview should load.
 */
package com.m360.mobile.debug.ui.model

import com.m360.mobile.util.navigation.Navigation

data class PluginNavigation(val url: String) : Navigation()
