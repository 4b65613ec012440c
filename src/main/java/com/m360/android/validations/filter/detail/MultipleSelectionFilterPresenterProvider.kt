/*
 * Gets or creates the PresenterViewModel that holds a MultipleSelectionFilterPresenter for the
 * activity, exposed as a zero-argument function. The factory receives createPresenter and
 * startPresenter, plus the activity as the saved-state owner when it is one. Because the ViewModel
 * is stored in the activity's ViewModelStore, repeated calls return the same instance instead of
 * building a new presenter.
 */
package com.m360.android.validations.filter.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.validations.ui.filter.detail.MultipleSelectionFilterPresenter
import kotlinx.coroutines.CoroutineScope

class MultipleSelectionFilterPresenterProvider(
    private val activity: ComponentActivity,
    private val createPresenter: (CoroutineScope) -> MultipleSelectionFilterPresenter,
    private val startPresenter: MultipleSelectionFilterPresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<MultipleSelectionFilterPresenter> {

    /**
     * The key is the presenter's class name, so every caller in this activity shares one instance;
     * the unchecked cast restores the generic type that getting by class erases.
     */
    override fun invoke() = ViewModelProvider(
        owner = activity,
        factory = with(activity) {
            when (this) {
                is SavedStateRegistryOwner -> PresenterViewModel.Factory(createPresenter, startPresenter, this)
                else -> PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
            }
        },
    )[MultipleSelectionFilterPresenter::class.java.name, PresenterViewModel::class.java]
        as PresenterViewModel<MultipleSelectionFilterPresenter>
}
