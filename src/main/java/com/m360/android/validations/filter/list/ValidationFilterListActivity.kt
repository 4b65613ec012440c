/*
 * Shows the validation filter list as a Compose screen and wires its callbacks to a presenter that
 * lives in a ViewModel and is created from the Koin scope. The presenter's uiModel is collected
 * with lifecycle awareness, and its navigation events go to the navigator. Closing through Apply
 * or Cancel writes a result code that ResultContract turns into a Boolean for the caller.
 */
package com.m360.android.validations.filter.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.android.validations.filter.ContextValidationFilterNavigator
import com.m360.mobile.validations.ui.filter.list.ValidationFilterListPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

internal class ValidationFilterListActivity : AppCompatActivity() {
    private val navigator by lazy { ContextValidationFilterNavigator(this) }

    /**
     * The Koin factory receives the ViewModel-provided scope as a parameter, and start() runs once
     * the presenter is created.
     */
    private val presenter by presenterInViewModel(
        createPresenter = { scope ->
            getKoinScope().get<ValidationFilterListPresenter> { parametersOf(scope) }
        },
        startPresenter = { start() },
        { },
        // Navigation events emitted by the presenter are forwarded to the navigator.
        { navigation.collect { navigation -> navigator.navigate(navigation) } },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiModel = presenter.uiModel.collectAsStateWithLifecycle()
            M360Theme {
                ValidationFilterScreen(
                    uiModel = uiModel.value,
                    onCancel = { finish(false) },
                    onRetry = presenter::retry,
                    onSortSelected = presenter::onSortSelected,
                    onFilterClicked = presenter::onFilterSelected,
                    onMineToggled = presenter::onMineToggled,
                    onResetClicked = presenter::onReset,
                    onApplyClicked = { finish(true) },
                )
            }
        }
    }

    /**
     * The result code must be set before finish(), or the caller would not receive it.
     */
    private fun finish(isUpdated: Boolean) {
        ResultContract.setResult(this, isUpdated)
        finish()
    }

    /**
     * Filters are reloaded on the first display and on every return to this screen, not only in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        presenter.reloadFilters()
    }

    object ResultContract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit) =
            Intent(context, ValidationFilterListActivity::class.java)

        fun setResult(activity: Activity, isFilterUpdated: Boolean) {
            activity.setResult(if (isFilterUpdated) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        }

        /**
         * Any code other than RESULT_OK gives false, including a back press that leaves the
         * default RESULT_CANCELED.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK
    }
}
