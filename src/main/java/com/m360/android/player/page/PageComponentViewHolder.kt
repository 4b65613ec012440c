/*
 * Only the three open methods move this lifecycle, and they move it only between CREATED and
 * RESUMED, following the row's attachment to the window.
 */
package com.m360.android.player.page

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * A page row with its own lifecycle: resumed while attached to the window, created otherwise, so
 * what it collects runs only while it is shown.
 */
abstract class PageComponentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {
    /**
     * Starts at CREATED, so nothing tied to this lifecycle runs before the first attach.
     */
    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }

    override val lifecycle: Lifecycle get() = registry

    /**
     * Overrides must call super, because the registry is private and these methods are the only
     * way to change its state. LifecycleRegistry also requires these calls on the main thread.
     */
    open fun onRecycled() {
        registry.currentState = Lifecycle.State.CREATED
    }

    open fun onAttach() {
        registry.currentState = Lifecycle.State.RESUMED
    }

    open fun onDetach() {
        registry.currentState = Lifecycle.State.CREATED
    }
}
