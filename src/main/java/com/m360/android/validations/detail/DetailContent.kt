/*
 * Renders the detail screen for reviewing submissions. DetailContent shows a horizontal pager with
 * one page per submission and hands each page to DetailPage, forwarding the status, rating,
 * comment, feedback and action callbacks unchanged. It also overlays a bottom footer holding a
 * retry button and a submission indicator. The page index lives in a local int state that the
 * pager's snapshot flow keeps in sync, so the footer and onPageChange both follow swipes. The
 * remaining composables are building blocks: result line, question card, instructions, status
 * buttons and forum button, plus the error banner, error and loading states.
 */
package com.m360.android.validations.detail

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.Banner
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.richtext.RichTextView
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.validations.R
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel
import com.m360.mobile.validations.ui.correction.StarRatingUiModel
import kotlinx.coroutines.flow.drop

@Composable
fun DetailContent(
    model: CorrectionDetailUiModel.Content,
    modifier: Modifier = Modifier,
    onStatusSelected: (Submission.Status) -> Unit = {},
    onRetry: () -> Unit = {},
    onRatingChanged : (positionCriteria: Int, criterionUiModel: StarRatingUiModel.CriterionUiModel) -> Unit = { _, _ -> },
    onCommentChanged : (comment: String, criterionUiModel: StarRatingUiModel.CriterionUiModel) -> Unit = { _, _ -> },
    onAction: (actionTitle: String) -> Unit = {},
    onGeneralFeedbackChange: (String) -> Unit = {},
    onPageChange : (Int) -> Unit = {}
) {
    // Starts on the last submission; with 3 submissions it holds 2. It is remembered without a
    // key, so it is only computed on first composition, and afterwards only the pager collector
    // below changes it.
    val currentIndex = remember { mutableIntStateOf(model.submissions.size - 1) }
    // Opens the pager on the same page as currentIndex, so the footer indicator and the visible
    // page agree before any swipe.
    val pagerState = rememberPagerState(initialPage = currentIndex.intValue, pageCount = { model.submissions.size })
    // Keyed on pagerState, so the collector is launched once and keeps running across
    // recompositions instead of restarting on every model change.
    LaunchedEffect(pagerState) {
        // The first emission is the initial page, only actual page changes are reported
        snapshotFlow { pagerState.currentPage }
            .drop(1)
            .collect { page ->
                currentIndex.intValue = page
                // currentIndex is updated before the callback, so the footer already shows the new
                // page when onPageChange runs.
                onPageChange(page)
            }
    }
    // The footer column is aligned to the bottom of this Box, so it is drawn over the lower part
    // of the full-size pager rather than below it.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Every page gets the whole model plus its own index, so DetailPage picks its submission
        // by index.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            DetailPage(
                content = model,
                page = page,
                onAction = onAction,
                onStatusSelected = onStatusSelected,
                onRatingChanged = onRatingChanged,
                onCommentChanged = onCommentChanged,
                onGeneralFeedbackChange = onGeneralFeedbackChange
            )
        }
        // The footer only appears when it has something to show: a retry button, or more than one
        // submission to page through. With one submission and no retry, nothing is drawn over the
        // pager.
        if (model.isRetryButtonVisible || model.submissions.size > 1) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The divider separates the white footer from the pager content it covers.
                Divider(modifier = Modifier.fillMaxWidth(), color = M360Theme.colors.borderRegular)
                if (model.isRetryButtonVisible) {
                    // When the retry button is visible but not enabled, it shows its loading state
                    // instead of appearing disabled.
                    M360Button(
                        onClick = { onRetry() },
                        text = stringResource(R.string.retry),
                        style = M360ButtonStyle.Primary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        loading = !model.isRetryButtonEnabled
                    )
                }
                // Same condition as the outer check, so a retry-only footer shows no indicator.
                // For 3 submissions the indicator starts at position 2 and then follows
                // currentIndex.
                if (model.submissions.size > 1) {
                    SubmissionFooter(
                        submissionsCount = model.submissions.size,
                        currentPage = currentIndex.intValue
                    )
                }
            }
        }
    }
}

@Composable
internal fun Result(result: CorrectionDetailUiModel.Content.Result) {
    // Lays the optional status icon and the uppercased result text side by side, with the text
    // coloured from the result's own colour.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // ResultIcon emits nothing for a null icon, so the text then starts at the row's leading
        // edge.
        ResultIcon(iconRes = result.icon, modifier = Modifier.size(24.dp))
        Text(
            text = result.text.uppercase(),
            modifier = Modifier.fillMaxWidth(),
            color = result.color.toCompose(),
            textAlign = TextAlign.Start,
            style = M360Theme.typography.smallTitle
        )
    }
}

@Composable
fun Question(questionTitle: String, richText: List<RichTextElement>, modifier: Modifier = Modifier) {
    // Shows the question title above its rich-text body inside a lightly elevated card.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        elevation = 4.dp
    ) {
        // The 16dp bottom inset is only kept when there is no rich text. With rich text present,
        // RichTextView sits at the bottom of the column with no extra padding.
        Column(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = if (richText.isEmpty()) 16.dp else 0.dp
            ),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = questionTitle,
                color = M360Theme.colors.foregroundNeutralBold,
                style = M360Theme.typography.bodyBold,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Still composed when the list is empty; the padding choice above is what keeps the
            // card balanced in that case.
            RichTextView(richText = richText)
        }
    }
}

@Composable
internal fun Instructions(list: List<RichTextElement>) {
    // An empty list renders nothing at all: no title and no 32dp trailing gap.
    if (list.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.instructions_title),
                color = M360Theme.colors.foregroundNeutralRegular,
                style = M360Theme.typography.bodyBold,
            )
            Spacer(modifier = Modifier.height(4.dp))
            RichTextView(richText = list)
            // The 32dp gap is part of this block, so it disappears together with the instructions.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

@Composable
fun DetailErrorBanner(state: State<CorrectionDetailUiModel>, onErrorMessageShown: () -> Unit) {
    // Only the Content state carries an error message. Loading and Error states give null here,
    // which hides the banner.
    val viewModelErrorMessage = (state.value as? CorrectionDetailUiModel.Content)?.errorMessage

    // The full-size Box only serves to pin the banner to the bottom edge of the screen.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AnimatedBanner(visible = viewModelErrorMessage != null) {
            viewModelErrorMessage?.let { errorMessage ->
                Banner(errorMessage)
                // The constant key means the effect is not restarted when the message text changes
                // while the banner stays composed. It runs again only after the message has gone
                // null and this block re-enters composition.
                LaunchedEffect("banner") {
                    dismissErrorMessage(onErrorMessageShown)
                }
            }
        }
    }
}

@Composable
fun DetailError(uiModel: CorrectionDetailUiModel.Error, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // Centres the shared error placeholder and passes retry straight through, so this screen adds
    // no retry logic of its own.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        ErrorPlaceholderView(
            error = uiModel.error,
            onRetry = onRetry
        )
    }
}

@Composable
fun DetailLoading(modifier: Modifier = Modifier) {
    // Centres the shared loading indicator over the full available area.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        LoadingView()
    }
}

@Composable
fun ResultIcon(iconRes: Int?, modifier: Modifier = Modifier) {
    // A null resource id draws nothing, and the caller's size modifier is then unused.
    iconRes?.let { resId ->
        Image(
            painter = painterResource(resId),
            contentDescription = "Result Icon",
            modifier = modifier
        )
    }
}

/**
 * Offers three verdicts for a submission, mapped to Failure, ToRetry and Success in that
 * left-to-right order. When not visible it emits nothing. When disabled, the buttons swap to
 * greyed drawables and ignore taps.
 */
@Composable
internal fun ButtonsContainer(
    enabled: Boolean,
    visible: Boolean,
    onStatusSelected: (Submission.Status) -> Unit
) {
    if (visible) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Each button gets a fixed accessibilityId so it can be found independently of its
            // translated label.
            ResultButton(
                resId = if (enabled) R.drawable.ic_failure else R.drawable.ic_failure_disabled,
                contentDescription = "Failure Icon",
                enabled = enabled,
                text = stringResource(R.string.reject_result),
                modifier = Modifier.accessibilityId("failureButton"),
                onClick = { onStatusSelected(Submission.Status.Failure) }
            )
            // A fixed 40dp gap separates the buttons, in addition to the 8dp horizontal padding
            // inside each icon button.
            Spacer(modifier = Modifier.width(40.dp))
            ResultButton(
                resId = if (enabled) R.drawable.ic_to_retry else R.drawable.ic_to_retry_disabled,
                contentDescription = "Retry Icon",
                enabled = enabled,
                text = stringResource(R.string.try_again_result),
                modifier = Modifier.accessibilityId("tryAgainButton"),
                onClick = { onStatusSelected(Submission.Status.ToRetry) }
            )
            Spacer(modifier = Modifier.width(40.dp))
            ResultButton(
                resId = if (enabled) R.drawable.ic_success else R.drawable.ic_success_disabled,
                contentDescription = "Success Icon",
                enabled = enabled,
                text = stringResource(R.string.validate_result),
                modifier = Modifier.accessibilityId("validateButton"),
                onClick = { onStatusSelected(Submission.Status.Success) }
            )
        }
    }
}

/**
 * Stacks a 48dp icon button above its label. The enabled flag controls both clickability and the
 * label colour, while the caller supplies the matching drawable.
 */
@Composable
private fun ResultButton(
    @DrawableRes resId: Int,
    contentDescription: String,
    enabled: Boolean,
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.padding(horizontal = 8.dp),
            enabled = enabled
        ) {
            // ContentScale.Fit keeps the whole drawable visible inside the 48dp box without
            // cropping.
            Image(
                painter = painterResource(resId),
                contentDescription = contentDescription,
                modifier = Modifier.size(48.dp),
                contentScale = ContentScale.Fit
            )
        }
        Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            color = if (enabled) M360Theme.colors.foregroundNeutralRegular else M360Theme.colors.foregroundNeutralDisabled,
            textAlign = TextAlign.Center,
            style = M360Theme.typography.bodyBold,
        )
    }
}

/**
 * Thin wrapper that fixes the secondary button style and leaves the click handling to the caller.
 */
@Composable
internal fun ForumButton(onClick: () -> Unit, text: String, modifier: Modifier = Modifier) {
    M360Button(
        onClick = onClick,
        text = text,
        modifier = modifier,
        style = M360ButtonStyle.Secondary
    )
}
