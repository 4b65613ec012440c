/*
 * Registers a factory for FeedRecyclerAdapter that takes the FeedFlowController as a runtime
 * parameter, so each lookup builds a new adapter.
 */
package com.m360.android.ui.feed.main.di

import com.m360.android.feed.ui.FeedFlowController
import com.m360.android.feed.ui.view.adapter.FeedRecyclerAdapter
import org.koin.core.module.Module
import org.koin.dsl.module

/** The feed's list, routing its clicks through the given [FeedFlowController]. */
fun mainFeedAndroidModule(): Module = module {
    factory { (flowController: FeedFlowController) -> FeedRecyclerAdapter(flowController) }
}
