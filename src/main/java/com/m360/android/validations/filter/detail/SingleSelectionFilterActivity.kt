/*
 * Shows a filter whose choices keep one at most, reusing SelectionFilterContent from the
 * multiple-selection screen with radio buttons. The type from the intent both starts the presenter
 * and picks the title.
 */
package com.m360.android.validations.filter.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.RadioButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.m360.android.validations.R
import com.m360.mobile.validations.core.entity.SingleSelectionFilter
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
            val uiModel by presenter.uiModel.collectAsState()
            // The when covers every Type, so a new type will not compile until it gets a title.
            val title = when (type) {
                SingleSelectionFilter.Type.Paths -> R.string.filter_paths
                SingleSelectionFilter.Type.Groups -> R.string.filter_groups
                SingleSelectionFilter.Type.Status -> R.string.filter_status
            }
            // The radio button takes no click of its own; the row's click calls onSelected with
            // the item id.
            SelectionFilterContent(title, uiModel, presenter::onSelected) { RadioButton(selected = it, onClick = null) }
        }
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        fun createIntent(context: Context, type: SingleSelectionFilter.Type) =
            Intent(context, SingleSelectionFilterActivity::class.java).putExtra(EXTRA_TYPE, type)
    }
}
