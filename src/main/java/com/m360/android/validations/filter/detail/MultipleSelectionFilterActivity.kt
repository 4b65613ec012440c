/*
 * Shows and toggles the choices of a multiple-selection filter. The filter type travels in the
 * intent built by createIntent and is read lazily. It is used to start the presenter, whose ui
 * model is collected as Compose state and drawn by SelectionFilterContent.
 * SingleSelectionFilterActivity reuses SelectionFilterContent and gives it a radio button instead
 * of a checkbox.
 */
package com.m360.android.validations.filter.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.validations.R
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import com.m360.mobile.validations.ui.filter.detail.MultipleSelectionFilterUiModel
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/** The choices of one filter of the validation queue, opened from the filter list. */
class MultipleSelectionFilterActivity : AppCompatActivity() {
    /**
     * Read on first use from this activity and EXTRA_TYPE, the key that createIntent writes the
     * type under.
     */
    private val type by lazy { MultipleSelectionFilterExtraReader(this, EXTRA_TYPE)() }

    private val presenter by lazy {
        // Resolves the presenter from Koin with a scope parameter and starts it with type. It is
        // first touched inside setContent.
        MultipleSelectionFilterPresenterProvider(this, { scope -> get { parametersOf(scope) } }, { start(type) })().presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiModel by presenter.uiModel.collectAsState()
            // The title is always filter_courses, whatever the type. The checkbox gets no
            // onCheckedChange, so it takes no taps of its own; the whole row's click calls
            // onToggled with the item id.
            SelectionFilterContent(R.string.filter_courses, uiModel, presenter::onToggled) { Checkbox(checked = it, onCheckedChange = null) }
        }
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        fun createIntent(context: Context, type: MultipleSelectionFilter.Type) =
            Intent(context, MultipleSelectionFilterActivity::class.java).putExtra(EXTRA_TYPE, type)
    }
}

/** A filter's [title] and its choices, each with its [control] (ticked or not), clicked through [onClick]. */
@Composable
internal fun SelectionFilterContent(
    @StringRes title: Int,
    uiModel: MultipleSelectionFilterUiModel,
    onClick: (String) -> Unit,
    control: @Composable (Boolean) -> Unit,
) = M360Theme {
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(title))
        // Loading draws only the title, Error replaces the list with a failure message, and
        // Content draws one row per item.
        when (uiModel) {
            is MultipleSelectionFilterUiModel.Content -> uiModel.items.forEach { item ->
                Row(Modifier.clickable { onClick(item.id) }.accessibilityId(item.id), verticalAlignment = Alignment.CenterVertically) {
                    control(item.isSelected)
                    Text(item.title)
                }
            }
            MultipleSelectionFilterUiModel.Error -> Text(stringResource(R.string.error_failed_to_load_filters))
            MultipleSelectionFilterUiModel.Loading -> Unit
        }
    }
}
