package com.m360.android.validations.filter.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.validations.R
import com.m360.mobile.validations.core.entity.SingleSelectionFilter
import com.m360.mobile.validations.ui.filter.detail.MultipleSelectionFilterUiModel
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/** The choices of a filter of the validation queue that keeps one at most, opened from the filter list. */
class SingleSelectionFilterActivity : AppCompatActivity() {
    private val type by lazy { SingleSelectionFilterExtraReader(this, EXTRA_TYPE)() }

    private val presenter by lazy {
        SingleSelectionFilterPresenterProvider(this, { scope -> get { parametersOf(scope) } }, { start(type) })().presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                val uiModel by presenter.uiModel.collectAsState()
                Column(Modifier.padding(16.dp)) {
                    Text(
                        stringResource(
                            when (type) {
                                SingleSelectionFilter.Type.Paths -> R.string.filter_paths
                                SingleSelectionFilter.Type.Groups -> R.string.filter_groups
                                SingleSelectionFilter.Type.Status -> R.string.filter_status
                            },
                        ),
                    )
                    when (val model = uiModel) {
                        is MultipleSelectionFilterUiModel.Content -> model.items.forEach { item ->
                            Row(
                                Modifier.clickable { presenter.onSelected(item.id) }.accessibilityId(item.id),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                RadioButton(selected = item.isSelected, onClick = null)
                                Text(item.title)
                            }
                        }
                        MultipleSelectionFilterUiModel.Error -> Text(stringResource(R.string.error_failed_to_load_filters))
                        MultipleSelectionFilterUiModel.Loading -> Unit
                    }
                }
            }
        }
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        fun createIntent(context: Context, type: SingleSelectionFilter.Type) =
            Intent(context, SingleSelectionFilterActivity::class.java).putExtra(EXTRA_TYPE, type)
    }
}
