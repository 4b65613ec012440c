/*
 * Supplies the PresenterViewModel holding a PathSessionChooserPresenter for a fragment, with a
 * ViewModel factory chosen by whether the fragment owns a saved-state registry.
 */
package com.m360.android.path.ui.sessionchooser.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.path.ui.sessionchooser.PathSessionChooserPresenter
import kotlinx.coroutines.CoroutineScope

class PathSessionChooserPresenterViewModelProvider(
    private val fragment: Fragment,
    private val createPresenter: (CoroutineScope) -> PathSessionChooserPresenter,
    private val startPresenter: PathSessionChooserPresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<PathSessionChooserPresenter> {
    /**
     * The unchecked cast asserts the presenter type argument, which ViewModelProvider cannot check
     * from the raw PresenterViewModel class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): PresenterViewModel<PathSessionChooserPresenter> {
        // The ViewModel is keyed by the presenter's class name in the fragment's store, so repeat
        // calls on the same fragment reuse one instance and the factory runs only on first
        // creation.
        return ViewModelProvider(
            owner = fragment,
            factory = if (fragment is SavedStateRegistryOwner) {
                PresenterViewModel.Factory(
                    createPresenter,
                    startPresenter,
                    fragment,
                )
            } else {
                PresenterViewModel.StatelessFactory(
                    createPresenter,
                    startPresenter,
                )
            },
        )[PathSessionChooserPresenter::class.java.name, PresenterViewModel::class.java]
            as PresenterViewModel<PathSessionChooserPresenter>
    }
}
