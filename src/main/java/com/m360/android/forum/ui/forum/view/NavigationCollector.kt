/*
 * Forwards each emitted navigation value, including null, to the fragment's navigate method.
 */
package com.m360.android.forum.ui.forum.view

import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationCollector(private val fragment: ForumFragment) : FlowCollector<Navigation?> {
    override suspend fun emit(value: Navigation?) {
        fragment.navigate(value)
    }
}
