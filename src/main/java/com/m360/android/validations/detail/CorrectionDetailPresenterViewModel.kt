/*
 * Gets the PresenterViewModel that wraps a CorrectionDetailPresenter, scoped to the given
 * activity, by calling the class as a no-argument function. ViewModelProvider returns the stored
 * instance for a key it already holds, so the factory runs only on the first request for that
 * activity's store.
 */
package com.m360.android.validations.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.validations.ui.correction.CorrectionDetailPresenter
import kotlinx.coroutines.CoroutineScope

internal class CorrectionDetailPresenterViewModel(
	private val activity: ComponentActivity,
	private val createPresenter: (CoroutineScope) -> CorrectionDetailPresenter,
	private val startPresenter: CorrectionDetailPresenter.(SavedStateHandle) -> Unit,
	) : () -> PresenterViewModel<CorrectionDetailPresenter> {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(): PresenterViewModel<CorrectionDetailPresenter> {
		// Because the key is fixed, every call for the same activity returns the same view model.
		val key = CorrectionDetailPresenter::class.java.name
		// Use the saved-state aware factory when the activity supports it
		val factory = activity.takeIf { it is SavedStateRegistryOwner }
			?.let { PresenterViewModel.Factory(createPresenter, startPresenter, it) }
			?: PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
		// Generic types are erased at runtime, so the provider returns a raw PresenterViewModel
		// and the unchecked cast restores the type argument.
		return ViewModelProvider(activity, factory)[key, PresenterViewModel::class.java] as PresenterViewModel<CorrectionDetailPresenter>
	}
}
