/*
 * Draws the validation filter and sort options as a modal bottom sheet, and picks a loading, error
 * or content body from the given ui model. The content body stacks a header with Cancel, a row of
 * sort buttons, a "mine" switch with one cell per available filter, and Reset/Apply buttons pinned
 * to the bottom. The screen holds no filter state of its own: each value shown comes from the ui
 * model, and each user action goes back out through a callback, so the caller must update the
 * model for any change to appear. Besides the sheet state, the only thing the screen does on its
 * own is report a hidden sheet through onCancel.
 */
package com.m360.android.validations.filter.list

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.LocalMaxElementWidth
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.validations.R
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import com.m360.mobile.validations.core.entity.ValidationSorting
import com.m360.mobile.validations.ui.filter.list.ValidationFilterListUiModel

/**
 * Height fraction used by the loading, error and content bodies alike, so switching between them
 * does not resize the sheet; for example, on 800dp of available height each body fills 784dp.
 */
private const val EXPANDED_FRACTION = 0.98f

@Composable
@OptIn(ExperimentalMaterialApi::class)
fun ValidationFilterScreen(
    uiModel: ValidationFilterListUiModel,
    onCancel: () -> Unit,
    onSortSelected: (ValidationSorting) -> Unit,
    onMineToggled: (Boolean) -> Unit,
    onFilterClicked: (MultipleSelectionFilter.Type) -> Unit,
    onResetClicked: () -> Unit,
    onApplyClicked: () -> Unit,
    onRetry: () -> Unit,
) {
    // Starts Expanded so the sheet is open as soon as it enters composition, with no separate show
    // call.
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Expanded)
    // Treat the sheet being hidden as a cancellation
    LaunchedEffect(state) {
        // snapshotFlow first emits the starting Expanded value, which is ignored, and then emits
        // on each change; only a move to Hidden, such as a swipe down, calls onCancel. Tapping the
        // Cancel label calls onCancel directly and does not hide the sheet, so that path does not
        // also trigger this collector.
        snapshotFlow { state.currentValue }.collect { value ->
            if (value == ModalBottomSheetValue.Hidden) onCancel()
        }
    }

    // Nothing is drawn behind the sheet (content is empty) and the scrim is transparent. The width
    // is capped by LocalMaxElementWidth so the sheet does not stretch across wide screens.
    ModalBottomSheetLayout(
        sheetContent = {
            when (uiModel) {
                is ValidationFilterListUiModel.Content -> ValidationFilterScreenContent(
                    content = uiModel,
                    onCancel = onCancel,
                    onApplyClicked = onApplyClicked,
                    onResetClicked = onResetClicked,
                    onSortSelected = onSortSelected,
                    onMineToggled = onMineToggled,
                    onFilterClicked = onFilterClicked,
                )

                is ValidationFilterListUiModel.Error -> Error(
                    onRetry = onRetry
                )

                // Loading is matched by equality, not with is, because it is a single object
                // rather than a class.
                ValidationFilterListUiModel.Loading -> Loading()
            }
        },
        modifier = Modifier
            .statusBarsPadding()
            .widthIn(max = LocalMaxElementWidth.current),
        sheetState = state,
        sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        scrimColor = Color.Transparent,
        content = {},
    )
}

@Composable
private fun Loading() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(EXPANDED_FRACTION),
        contentAlignment = Alignment.Center
    ) {
        LoadingView()
    }
}

/**
 * Shows a fixed error placeholder whatever the cause, and its action button forwards to onRetry so
 * the caller can reload.
 */
@Composable
private fun Error(onRetry: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(EXPANDED_FRACTION),
        contentAlignment = Alignment.Center
    ) {
        ErrorPlaceholderView(
            error = ErrorUiModel(
                image = R.drawable.ic_placeholder_no_content,
                title = stringResource(R.string.error),
                message = stringResource(R.string.error_failed_to_load_filters),
                actionLabel = stringResource(R.string.try_again),
            ),
            onRetry = onRetry,
        )
    }
}

/**
 * Every callback defaults to a no-op, so a caller can render the content with only the model and
 * wire just the actions it needs.
 */
@Composable
internal fun ValidationFilterScreenContent(
    content: ValidationFilterListUiModel.Content,
    onCancel: () -> Unit = {},
    onApplyClicked: () -> Unit = {},
    onResetClicked: () -> Unit = {},
    onSortSelected: (ValidationSorting) -> Unit = {},
    onMineToggled: (Boolean) -> Unit = {},
    onFilterClicked: (MultipleSelectionFilter.Type) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(EXPANDED_FRACTION)
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Header(
            onCancel = onCancel
        )
        Spacer(modifier = Modifier.height(24.dp))
        SortSelection(
            sorting = content.sorting,
            onSortSelected = onSortSelected,
        )
        Spacer(modifier = Modifier.height(24.dp))
        Cells(
            showOnlyMine = content.showOnlyMine,
            list = content.availableFilters,
            onMineToggled = onMineToggled,
            onFilterClicked = onFilterClicked,
        )
        // The weighted spacer takes up whatever height is left in the 0.98-fraction column, which
        // pins the buttons to the bottom; this only works because fillMaxHeight gives the column a
        // bounded height.
        Spacer(modifier = Modifier.weight(1f))
        Buttons(
            onReset = onResetClicked,
            onApply = onApplyClicked,
        )
    }
}

@Composable
private fun ColumnScope.Header(
    onCancel: () -> Unit,
) {
    // Drag-handle pill, 36 by 5dp, centred with ColumnScope.align. This is why Header is an
    // extension on ColumnScope.
    Spacer(
        modifier = Modifier
            .height(5.dp)
            .width(36.dp)
            .background(
                M360Theme.colors.borderRegular,
                shape = RoundedCornerShape(3.dp)
            )
            .padding(vertical = 4.dp)
            .align(Alignment.CenterHorizontally)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // clickable comes before padding, so the 16dp padding lies inside the touch area. The
        // title below is aligned to the centre of the same Box, independently of this label.
        Text(
            text = stringResource(R.string.cancel),
            modifier = Modifier
                .align(Alignment.TopStart)
                .clickable(onClick = onCancel)
                .padding(16.dp),
            color = M360Theme.colors.foregroundNeutralBold,
            style = M360Theme.typography.label
        )
        Text(
            text = stringResource(R.string.filter_title),
            modifier = Modifier.align(Alignment.Center),
            color = M360Theme.colors.foregroundNeutralBold,
            style = M360Theme.typography.smallTitle
        )
    }
    Divider(
        modifier = Modifier.fillMaxWidth(),
        color = M360Theme.colors.borderRegular,
    )
}

@Composable
private fun SortSelection(
    sorting: ValidationSorting,
    onSortSelected: (ValidationSorting) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        Text(
            text = stringResource(R.string.sort_title),
            color = M360Theme.colors.foregroundNeutralBold,
            style = M360Theme.typography.label,
        )
        Spacer(modifier = Modifier.height(16.dp))

        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One button per ValidationSorting entry, in declaration order. Only the entry equal
            // to the current sorting gets the Primary style; for example, with sorting = Oldest,
            // Oldest is Primary and Newest and Session are Tertiary. Tapping the already selected
            // entry still calls onSortSelected.
            items(ValidationSorting.entries) { item ->
                M360Button(
                    onClick = { onSortSelected(item) },
                    text = stringResource(item.label),
                    style = if (item == sorting) M360ButtonStyle.Primary else M360ButtonStyle.Tertiary,
                    modifier = Modifier.accessibilityId(item.id)
                )
            }
        }
    }
}

@Composable
private fun Cells(
    showOnlyMine: Boolean,
    list: List<ValidationFilterListUiModel.Content.MultipleSelection>,
    onMineToggled: (Boolean) -> Unit,
    onFilterClicked: (MultipleSelectionFilter.Type) -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    ) {
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = M360Theme.colors.borderRegular,
        )
        // Tapping the row sends the negation of the current value, and the Switch sends its new
        // checked value, so both paths send the same result: with showOnlyMine = false, either
        // sends true. The switch reflects only showOnlyMine, so it flips only once the caller
        // updates the model.
        Cell(
            label = stringResource(R.string.mine_title),
            onClick = { onMineToggled(!showOnlyMine) },
            trailing = {
                Switch(
                    checked = showOnlyMine,
                    onCheckedChange = onMineToggled
                )
            },
            modifier = Modifier.accessibilityId("showMineSwitch"),
            verticalPadding = 8.dp,
        )
        // Adds one cell per available filter, in list order, each reporting its id when clicked
        // and tagged with that id's name. With an empty list, only the mine cell is shown.
        list.forEach { filter ->
            Cell(
                label = filter.title,
                onClick = { onFilterClicked(filter.id) },
                trailing = {
                    TrailingIcon(filter.numberSelectedString)
                },
                modifier = Modifier.accessibilityId(filter.id.name)
            )
        }
    }
}

@Composable
private fun TrailingIcon(string: String) {
    // The same string is shown as text and used as the arrow's content description.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = string,
            color = M360Theme.colors.foregroundNeutralSubtle,
            style = M360Theme.typography.bodyRegular
        )
        Spacer(modifier = Modifier.width(4.dp))
        Image(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = string,
        )
    }
}

/**
 * The modifier goes on the outer Column, so an accessibility id covers the row and its divider,
 * while only the row is clickable. The weighted spacer pushes the trailing content to the end
 * edge. Rows default to 16dp vertical padding; the mine cell passes 8dp.
 */
@Composable
private fun Cell(
    label: String,
    onClick: () -> Unit,
    trailing: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
    verticalPadding: Dp = 16.dp,
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                color = M360Theme.colors.foregroundNeutralBold,
                style = M360Theme.typography.label,
            )
            Spacer(modifier = Modifier.weight(1f))
            trailing()
        }
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = M360Theme.colors.borderRegular,
        )
    }
}

@Composable
private fun Buttons(
    onReset: () -> Unit,
    onApply: () -> Unit,
) {
    // Both buttons have weight 1f, so each takes half the width. The padding applied after the
    // weight adds 16dp on each side inside its half.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        M360Button(
            onClick = onReset,
            text = stringResource(R.string.reset_action),
            style = M360ButtonStyle.Tertiary,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp)
                .accessibilityId("reset")
        )
        M360Button(
            onClick = onApply,
            text = stringResource(R.string.apply_action),
            style = M360ButtonStyle.Primary,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp)
                .accessibilityId("apply")
        )
    }
}

/**
 * Maps each sort option to its label resource. The when has no else branch, so adding a
 * ValidationSorting entry will not compile until it is mapped here and in id.
 */
@get:StringRes
internal val ValidationSorting.label: Int
    get() = when (this) {
        ValidationSorting.Newest -> R.string.sort_newest
        ValidationSorting.Oldest -> R.string.sort_oldest
        ValidationSorting.Session -> R.string.sort_session
    }

/**
 * Gives each sort option a fixed lowercase string, which SortSelection uses as that button's
 * accessibility id.
 */
internal val ValidationSorting.id: String
    get() = when (this) {
        ValidationSorting.Newest -> "newest"
        ValidationSorting.Oldest -> "oldest"
        ValidationSorting.Session -> "session"
    }

/**
 * Renders only the Loading state, with no-op callbacks.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun ValidationFilterScreenPreview() {
    M360Theme {
        ValidationFilterScreen(
            uiModel = ValidationFilterListUiModel.Loading,
            onCancel = {},
            onSortSelected = {},
            onMineToggled = {},
            onFilterClicked = {},
            onResetClicked = {},
            onApplyClicked = {},
            onRetry = {},
        )
    }
}
