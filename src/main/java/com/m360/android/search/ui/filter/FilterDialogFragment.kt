/*
 * A bottom sheet that shows a FilterPresenter's model as a scrolling list: one radio choice per
 * FilterType, then each section's filters as checkboxes, then an apply button. Every tap goes
 * straight to the presenter. The presenter comes from the Koin scope "filtersScope" through
 * presenterInViewModel and is started with the query argument. Apply posts a result with an empty
 * bundle, so the listener learns only that filters were applied and must read them elsewhere.
 */
package com.m360.android.search.ui.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.search.core.model.FilterType
import com.m360.mobile.search.ui.filter.FilterPresenter
import com.m360.mobile.util.ui.Strings
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/** The filters sheet of the search open in the "filtersScope"; applying gives the "FilterBottomSheet" result. */
class FilterDialogFragment : BottomSheetDialogFragment() {
    /**
     * The scope is looked up, not created, so it must already exist when the sheet opens. A
     * missing query argument starts the presenter with an empty string.
     */
    private val presenter: FilterPresenter by presenterInViewModel(
        createPresenter = { GlobalContext.get().getScope("filtersScope").get { parametersOf(it) } },
        startPresenter = { start(requireArguments().getString(ARG_QUERY).orEmpty()) },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                M360Theme {
                    // Collection pauses while the sheet's lifecycle is below STARTED.
                    val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
                    // Scrolling is applied before padding, so the padding scrolls along with the
                    // content.
                    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                        Text(stringResource(R.string.search_filters), style = M360Theme.typography.smallTitle)
                        // Until the presenter emits a model, only the title and the apply button
                        // show. Type labels come from keys built from each entry's name: an entry
                        // named A reads "search_filters_type_A".
                        uiModel?.let { model ->
                            FilterType.entries.forEach { type ->
                                Choice(Strings.get("search_filters_type_${type.name}"), model.type == type, radio = true) { presenter.onTypeSelected(type) }
                            }
                            // A toggle reports the section's category together with the filter, so
                            // the same filter can belong to several sections.
                            model.sections.forEach { section ->
                                Text(section.title, Modifier.padding(top = 12.dp), style = M360Theme.typography.bodyBold)
                                section.filters.forEach { (filter, checked) ->
                                    Choice(filter.label, checked, radio = false) { presenter.onFilterToggled(section.category, filter) }
                                }
                            }
                        }
                        // The order matters: onApply runs first, then the result is posted, and
                        // the sheet is dismissed last.
                        Button(onClick = {
                            presenter.onApply()
                            parentFragmentManager.setFragmentResult("FilterBottomSheet", Bundle())
                            dismiss()
                        }) { Text(stringResource(R.string.search_filters_apply)) }
                    }
                }
            }
        }

    /**
     * The whole row is the click target. The radio button and checkbox get null handlers, so they
     * only draw the state and each tap is handled once, by selectable.
     */
    @Composable
    private fun Choice(label: String, selected: Boolean, radio: Boolean, onClick: () -> Unit) =
        Row(Modifier.selectable(selected, onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
            if (radio) RadioButton(selected, onClick = null) else Checkbox(selected, onCheckedChange = null)
            Text(label, style = M360Theme.typography.bodyRegular)
        }

    companion object {
        private const val ARG_QUERY = "query"
        private const val ARG_SOURCE = "source"

        fun newInstance(query: String, source: String?) = FilterDialogFragment().apply {
            // Fragments are rebuilt without constructor arguments, so the query travels in the
            // arguments bundle, which survives recreation.
            arguments = bundleOf(ARG_QUERY to query, ARG_SOURCE to source)
        }
    }
}
