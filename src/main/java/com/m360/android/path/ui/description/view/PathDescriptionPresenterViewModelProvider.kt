/*
 * Supplies the PresenterViewModel that holds a PathDescriptionPresenter for an activity, building
 * it through ViewModelProvider with a factory chosen by whether the activity owns a saved-state
 * registry.
 */
package com.m360.android.path.ui.description.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.path.ui.description.presenter.PathDescriptionPresenter
import kotlinx.coroutines.CoroutineScope

class PathDescriptionPresenterViewModelProvider(
    private val activity: ComponentActivity,
    private val createPresenter: (CoroutineScope) -> PathDescriptionPresenter,
    private val startPresenter: PathDescriptionPresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<PathDescriptionPresenter> {
    /**
     * The cast is unchecked because ViewModelProvider only knows the raw PresenterViewModel class,
     * so the presenter type argument is asserted here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): PresenterViewModel<PathDescriptionPresenter> =
        ViewModelProvider(
            owner = activity,
            factory = if (activity is SavedStateRegistryOwner) {
                PresenterViewModel.Factory(
                    createPresenter,
                    startPresenter,
                    activity,
                )
            } else {
                PresenterViewModel.StatelessFactory(
                    createPresenter,
                    startPresenter,
                )
            },
        )[PathDescriptionPresenter::class.java.name, PresenterViewModel::class.java]
            as PresenterViewModel<PathDescriptionPresenter>
}
