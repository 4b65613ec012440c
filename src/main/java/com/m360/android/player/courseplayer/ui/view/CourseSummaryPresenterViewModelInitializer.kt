/*
 * Acts as a no-argument factory function that fetches or creates the PresenterViewModel holding a
 * CourseSummaryPresenter for the given fragment. It keys the ViewModel by the presenter's class
 * name in the fragment's ViewModelStore, so repeated calls on the same fragment return the same
 * instance. The factory, and with it the create and start lambdas, is only used when no instance
 * exists yet.
 */
package com.m360.android.player.courseplayer.ui.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

import com.m360.android.util.PresenterViewModel
import com.m360.mobile.player.courseplayer.ui.presenter.CourseSummaryPresenter
import kotlinx.coroutines.CoroutineScope

class CourseSummaryPresenterViewModelInitializer(
    private val fragment: Fragment,
    private val createPresenter: (CoroutineScope) -> CourseSummaryPresenter,
    private val startPresenter: CourseSummaryPresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<CourseSummaryPresenter> {

    override fun invoke(): PresenterViewModel<CourseSummaryPresenter> {
        val owner: ViewModelStoreOwner = fragment
        val key = CourseSummaryPresenter::class.java.name
        // A saved-state owner gets the factory that also receives the owner; any other owner gets
        // the stateless variant.
        val factory = when (owner) {
            is SavedStateRegistryOwner -> PresenterViewModel.Factory(createPresenter, startPresenter, owner)
            else -> PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
        }
        @Suppress("UNCHECKED_CAST")
        return ViewModelProvider(owner, factory)[key, PresenterViewModel::class.java] as PresenterViewModel<CourseSummaryPresenter>
    }
}
