/*
 * Gets or creates the activity's view model that holds the user external links presenter. It
 * passes the presenter builder and start callback to whichever view model factory the activity can
 * support.
 */
package com.m360.android.externallink.ui.list

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.externallink.ui.UserExternalLinksPresenter
import kotlinx.coroutines.CoroutineScope

// Lazily obtains the presenter's view model, using a state-saving factory when the owner supports it.
internal class PresenterViewModelInitializer(
    private val activity: ComponentActivity,
    private val createPresenter: (CoroutineScope) -> UserExternalLinksPresenter,
    private val startPresenter: UserExternalLinksPresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<UserExternalLinksPresenter> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): PresenterViewModel<UserExternalLinksPresenter> {
        // The safe cast gives null when the activity is not a SavedStateRegistryOwner, and that
        // null selects the stateless factory below.
        val savedStateRegistryOwner = activity as? SavedStateRegistryOwner
        val factory = if (savedStateRegistryOwner != null) {
            PresenterViewModel.Factory(
                createPresenter = createPresenter,
                startPresenter = startPresenter,
                owner = savedStateRegistryOwner,
            )
        } else {
            // This factory gets no owner to read saved state from.
            PresenterViewModel.StatelessFactory(
                createPresenter = createPresenter,
                startPresenter = startPresenter,
            )
        }

        val provider = ViewModelProvider(
            activity,
            factory,
        )

        // The key is the presenter class name, so repeated calls for the same activity return the
        // stored view model instead of building a new presenter. The cast is unchecked because the
        // generic type is erased at runtime.
        return provider[
            UserExternalLinksPresenter::class.java.name,
            PresenterViewModel::class.java,
        ] as PresenterViewModel<UserExternalLinksPresenter>
    }
}
