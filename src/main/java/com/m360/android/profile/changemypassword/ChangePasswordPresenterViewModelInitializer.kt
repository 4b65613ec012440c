/*
 * Supplies the ViewModel that holds the change-password presenter and is called as a plain
 * function. It asks a ViewModelProvider scoped to the activity for a PresenterViewModel keyed by
 * the presenter's class name, so repeated calls on one activity return the same instance. The
 * factory and its lambdas matter only when no instance exists yet.
 */
package com.m360.android.profile.changemypassword

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.profile.ui.changepassword.ChangePasswordPresenter
import kotlinx.coroutines.CoroutineScope

class ChangePasswordPresenterViewModelInitializer(
    private val activity: ComponentActivity,
    private val createPresenter: (CoroutineScope) -> ChangePasswordPresenter,
    private val startPresenter: ChangePasswordPresenter.(SavedStateHandle) -> Unit
) : () -> PresenterViewModel<ChangePasswordPresenter> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): PresenterViewModel<ChangePasswordPresenter> {
        return ViewModelProvider(
            owner = activity,
            factory = when (activity) {
                is SavedStateRegistryOwner -> PresenterViewModel.Factory(
                    createPresenter,
                    startPresenter,
                    activity
                )
                else -> PresenterViewModel.StatelessFactory(
                    createPresenter,
                    startPresenter
                )
            }
        )[ChangePasswordPresenter::class.java.name, PresenterViewModel::class.java] as PresenterViewModel<ChangePasswordPresenter>
    }
}
