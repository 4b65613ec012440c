/*
 * Argument-free navigation destination object for the batch debug screen.
 */
package com.m360.mobile.debug.ui.model

import com.m360.mobile.util.navigation.Navigation

data object BatchDebugNavigation : Navigation()
