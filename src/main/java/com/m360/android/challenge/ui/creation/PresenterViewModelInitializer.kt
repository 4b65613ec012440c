/*
 * Builds a ViewModelProvider on the fragment and fetches the PresenterViewModel stored under the
 * presenter's class name. Later calls on the same fragment store get the existing instance, so
 * only the first call creates a presenter. The factory depends on whether the fragment can save
 * state.
 */
package com.m360.android.challenge.ui.creation

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.challenge.ui.creation.expirydate.presenter.ChallengeCreationExpiryDatePresenter
import kotlinx.coroutines.CoroutineScope

/**
 * Lazily resolves the [PresenterViewModel] holding the expiry date presenter, keyed by the presenter class name.
 */
class PresenterViewModelInitializer(
    private val fragment: Fragment,
    private val createPresenter: (CoroutineScope) -> ChallengeCreationExpiryDatePresenter,
    private val startPresenter: ChallengeCreationExpiryDatePresenter.(SavedStateHandle) -> Unit,
) : () -> PresenterViewModel<ChallengeCreationExpiryDatePresenter> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): PresenterViewModel<ChallengeCreationExpiryDatePresenter> {
        val provider = ViewModelProvider(
            fragment,
            createVMFactory(fragment),
        )
        // Generic types are erased at runtime, so this cast is unchecked. It holds only while no
        // other PresenterViewModel is stored under this key.
        return provider.get(
            ChallengeCreationExpiryDatePresenter::class.java.name,
            PresenterViewModel::class.java,
        ) as PresenterViewModel<ChallengeCreationExpiryDatePresenter>
    }

    /**
     * Only the registry-owner branch passes the owner to its factory; the stateless factory gets
     * just the two lambdas.
     */
    private fun createVMFactory(storeOwner: ViewModelStoreOwner): ViewModelProvider.Factory =
        if (storeOwner is SavedStateRegistryOwner) {
            PresenterViewModel.Factory(createPresenter, startPresenter, storeOwner)
        } else {
            PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
        }
}
