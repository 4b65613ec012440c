package com.m360.android.validations.filter.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.validations.ui.filter.detail.SingleSelectionFilterPresenter
import kotlinx.coroutines.CoroutineScope

/**
 * Supplies the activity-scoped PresenterViewModel for SingleSelectionFilterPresenter. A
 * saved-state-aware factory is chosen when the activity is a SavedStateRegistryOwner, otherwise a
 * stateless factory. Because the store key is the presenter's class name, calls made after a
 * configuration change return the existing presenter.
 */
class SingleSelectionFilterPresenterProvider(
    private val activity: ComponentActivity,
    private val createPresenter: (CoroutineScope) -> SingleSelectionFilterPresenter,
    private val startPresenter: SingleSelectionFilterPresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<SingleSelectionFilterPresenter> {

    /**
     * The unchecked cast restores the presenter type parameter that ViewModelProvider's
     * class-based lookup cannot express.
     */
    override fun invoke() = ViewModelProvider(
        owner = activity,
        factory = with(activity) {
            when (this) {
                is SavedStateRegistryOwner -> PresenterViewModel.Factory(createPresenter, startPresenter, this)
                else -> PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
            }
        },
    )[SingleSelectionFilterPresenter::class.java.name, PresenterViewModel::class.java]
        as PresenterViewModel<SingleSelectionFilterPresenter>
}
