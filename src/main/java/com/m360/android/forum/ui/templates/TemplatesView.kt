/*
 * Shows a bottom sheet for picking a comment template. TemplatesScreen wraps everything in a sheet
 * whose header down button calls onCancel. The body switches between loading, empty, error and
 * list views according to the TemplatesUiModel the caller passes in. Retrying from the error view
 * calls onStart with the same questionId, and each list row reports its item through
 * onTemplateSelected. The caller owns both the model and the list scroll state, so this code only
 * draws them and forwards events.
 */
package com.m360.android.forum.ui.templates

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.bottomsheet.BottomSheetHeader
import com.m360.android.design.compose.bottomsheet.BottomSheetLayout
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.forum.R
import com.m360.android.user.ui.image.UserPortraitView
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.templates.ui.TemplatesUiModel
import com.m360.mobile.util.ui.Strings

@Composable
fun TemplatesScreen(
    questionId: String,
    uiModel: TemplatesUiModel,
    onCancel: () -> Unit,
    onStart: (questionId: String) -> Unit,
    onTemplateSelected: (item: TemplatesUiModel.Content.Item) -> Unit,
    contentScrollState: LazyListState,
    modifier: Modifier = Modifier
) {
    BottomSheetLayout(
        header = {
            BottomSheetHeader(
                title = stringResource(R.string.comment_templates_title),
                onDownButtonClick = onCancel,
                modifier = it
            )
        },
        modifier = modifier,
    ) {
        // The sheet's content modifier `it` is passed on, so whichever state view is shown lays
        // out in the sheet's body slot.
        AnimatedContent(
            uiModel,
            it,
            label = "FiltersStateTransitionAnimation",
            // Animate only when the kind of state changes, not on every content update
            contentKey = { it::class },
        ) { item ->
            when (item) {
                // Loading and Empty are matched by value, while Error and Content use `is` checks
                // so their fields, such as the error or the template list, can be read.
                TemplatesUiModel.Loading -> TemplatesLoadingView()
                TemplatesUiModel.Empty -> TemplatesEmptyView()
                is TemplatesUiModel.Error -> ErrorPlaceholderView(item.error, onRetry = {
                    onStart(questionId)
                })

                is TemplatesUiModel.Content -> TemplatesContent(item, onTemplateSelected, contentScrollState)
            }
        }
    }
}

@Composable
private fun TemplatesLoadingView() {
    // Centres the spinner inside the sheet body.
    Box(contentAlignment = Alignment.Center) {
        LoadingView()
    }
}

@Composable
private fun TemplatesEmptyView() {
    // Centres the empty placeholder the same way as the loading view.
    Box(contentAlignment = Alignment.Center) {
        PlaceholderView(
            Strings.get("comment_templates_empty_title"),
            Strings.get("comment_templates_empty_content"),
            R.drawable.ic_popup_info_new,
        )
    }
}

@Composable
private fun TemplatesContent(
    content: TemplatesUiModel.Content,
    onTemplateSelected: (TemplatesUiModel.Content.Item) -> Unit,
    state: LazyListState,
    modifier: Modifier = Modifier
) {
    // The scroll state comes from the caller, so the list position belongs to the caller rather
    // than to this view.
    LazyColumn(modifier = modifier, state = state) {
        // Rows are keyed by template id, so a row keeps its identity when the list reorders.
        // LazyColumn rejects duplicate keys, so every id in content.templates must be unique.
        items(count = content.templates.size, key = { content.templates[it].id }) {
            TemplateItem(content.templates[it], onTemplateSelected)
        }
    }
}

@Composable
private fun TemplateItem(
    item: TemplatesUiModel.Content.Item,
    onTemplateSelected: (TemplatesUiModel.Content.Item) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(16.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            UserPortraitView(
                item.userPortrait,
                stringResource(R.string.user_portrait),
                Modifier.size(32.dp)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = item.author,
                color = M360Theme.colors.foregroundNeutralBold,
                style = M360Theme.typography.bodyBold
            )
        }
        // The 40.dp start padding equals the 32.dp portrait plus the 8.dp spacer above, so the
        // template text lines up under the author name rather than under the portrait.
        Text(
            text = item.template,
            modifier = Modifier.fillMaxWidth().padding(start = 40.dp),
            color = M360Theme.colors.foregroundNeutralRegular,
            style = M360Theme.typography.bodyRegular
        )
        Spacer(Modifier.height(12.dp))
        // This row uses the same 40.dp indent as the text. SpaceBetween pushes the usage count to
        // the start and the button to the end.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 40.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.usages,
                color = M360Theme.colors.foregroundNeutralSubtle,
                style = M360Theme.typography.mediumCaptionRegular
            )
            // The click passes the whole item, not just its text, so the handler can use any of
            // its fields.
            M360Button(
                onClick = { onTemplateSelected(item) },
                text = Strings.get("comment_templates_add_comment"),
                style = M360ButtonStyle.Secondary,
                modifier = Modifier.accessibilityId("addTemplate")
            )
        }
    }
}

/**
 * Receives each data set from TemplatesProvider and passes it unchanged to TemplatesPreviewView.
 */
@Composable
private fun SmallPhonePreview(
    @PreviewParameter(TemplatesProvider::class) data: PreviewParams.Data<Pair<Boolean, TemplatesUiModel>>
) {
    TemplatesPreviewView(data)
}
