/*
 * Shows a bottom sheet with one radio row per Sort entry, marking the sort passed in through the
 * arguments. Tapping any row posts that entry's name under "SortBottomSheet" to the parent
 * fragment manager and dismisses the sheet. The fragment must be created through newInstance,
 * because requireArguments throws when there are no arguments.
 */
package com.m360.android.search.ui.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.util.ui.Strings

/** The sort sheet: gives the chosen sort back as the "SortBottomSheet" result. */
class SortDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            // Entries are compared by name. If the argument holds a name that no entry has, no row
            // is selected.
            val current = requireArguments().getString(ARG_SORT)
            setContent {
                M360Theme {
                    Column(Modifier.padding(16.dp)) {
                        Sort.entries.forEach { sort ->
                            Row(
                                Modifier.selectable(sort.name == current) {
                                    // The result goes to parentFragmentManager. listenToSheets
                                    // only hears it when that manager is the activity's
                                    // supportFragmentManager, that is, when the sheet was shown on
                                    // it.
                                    parentFragmentManager.setFragmentResult("SortBottomSheet", bundleOf("sort" to sort.name))
                                    // Tapping the already selected row still posts the result and
                                    // dismisses.
                                    dismiss()
                                },
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // onClick = null leaves the click to the row's selectable, so the
                                // whole row is one touch target.
                                RadioButton(sort.name == current, onClick = null)
                                // The string key is built from the enum name, for example
                                // "search_sort_MostRelevant", so renaming an entry needs a
                                // matching string.
                                Text(Strings.get("search_sort_${sort.name}"), style = M360Theme.typography.bodyRegular)
                            }
                        }
                    }
                }
            }
        }

    companion object {
        private const val ARG_SORT = "sort"

        /**
         * Only the name is stored in the bundle. Both the sheet and listenToSheets map it back
         * through Sort.entries.
         */
        fun newInstance(sort: Sort) = SortDialogFragment().apply { arguments = bundleOf(ARG_SORT to sort.name) }
    }
}
