/*
 * Each invoke builds a ViewModelProvider lookup for the forum presenter's view model and picks a
 * factory by whether the fragment can save state. The create and start lambdas are handed to that
 * factory. ViewModelProvider returns the cached instance for the same key and store, so the
 * factory is only used when none exists yet.
 */
package com.m360.android.forum.ui.forum.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner

import com.m360.android.util.PresenterViewModel
import com.m360.mobile.forum.ui.forum.presenter.ForumPresenter
import kotlinx.coroutines.CoroutineScope

/**
 * Retrieves the fragment's [PresenterViewModel] for [ForumPresenter], keyed by the presenter class name.
 */
internal class ForumPresenterViewModelLazy(
    private val fragment: Fragment,
    private val createPresenter: (CoroutineScope) -> ForumPresenter,
    private val startPresenter: ForumPresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<ForumPresenter> {
    override fun invoke(): PresenterViewModel<ForumPresenter> {
        val key = ForumPresenter::class.java.name
        // The stateful factory gets the fragment as its saved-state owner. StatelessFactory gets
        // only the two lambdas.
        val factory = when (fragment) {
            is SavedStateRegistryOwner -> PresenterViewModel.Factory(createPresenter, startPresenter, fragment)
            else -> PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
        }
        // The provider returns a raw PresenterViewModel. The cast is unchecked because generic
        // type arguments are erased at runtime.
        @Suppress("UNCHECKED_CAST")
        return ViewModelProvider(fragment, factory).get(key, PresenterViewModel::class.java) as PresenterViewModel<ForumPresenter>
    }
}
