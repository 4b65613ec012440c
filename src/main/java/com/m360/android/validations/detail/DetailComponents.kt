/*
 * Building blocks of the correction detail page, fed by CorrectionDetailUiModel.Content and its
 * StarRatingUiModel parts: a pager page, one star-rated criterion, the average, the general
 * feedback, the page counter and the collapsing title. They hold no state of their own. Every edit
 * goes back through the callbacks they are given, so what they show is only what the ui model
 * says. dismissErrorMessage is the timed step that lets an error banner go away.
 */
package com.m360.android.validations.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.starrating.StarRatingBlock
import com.m360.android.design.compose.starrating.StarRatingData
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.validations.R
import com.m360.mobile.design.Colors
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel
import com.m360.mobile.validations.ui.correction.StarRatingUiModel
import kotlinx.coroutines.delay

/** One page of the submissions' pager. */
@Composable
internal fun PagerScope.DetailPage(
    content: CorrectionDetailUiModel.Content,
    page: Int,
    onAction: (String) -> Unit,
    onStatusSelected: (Submission.Status) -> Unit,
    onRatingChanged: (Int, StarRatingUiModel.CriterionUiModel) -> Unit,
    onCommentChanged: (String, StarRatingUiModel.CriterionUiModel) -> Unit,
    onGeneralFeedbackChange: (String) -> Unit,
) {
    // DetailPageContent returns a function that is then called with this PagerScope and page. Its
    // last argument reads the forum button text of the submission at page, or an empty string when
    // it has none, so page must be a valid index of content.submissions.
    DetailPageContent(content, onGeneralFeedbackChange, onStatusSelected, onRatingChanged, onCommentChanged) {
        onAction(content.submissions[page].forumButtonText.orEmpty())
    }(this, page)
}

@Composable
internal fun RatingElement(
    criterion: StarRatingUiModel.CriterionUiModel,
    onRatingChange: (Int, StarRatingUiModel.CriterionUiModel) -> Unit,
    onFeedbackChange: (String, StarRatingUiModel.CriterionUiModel) -> Unit,
) {
    // The stars take the waiting-answer color and the captions take the theme's regular foreground
    // color.
    val star = Paint().apply { color = Colors.waitingAnswer.toCompose() }
    val caption = Paint().apply { color = M360Theme.colors.foregroundNeutralRegular }
    // The labels list has six entries: index 0 is empty and index i, from 1 to 5, reads "i / 5",
    // so index 3 gives "3 / 5". Both callbacks pass the criterion along so the caller knows which
    // one changed.
    StarRatingBlock(
        title = criterion.title,
        data = StarRatingData(criterion.rating.toFloat(), List(6) { if (it == 0) "" else "$it / 5" }, star, caption),
        editable = criterion.isEditable,
        modifier = Modifier.padding(bottom = 24.dp).accessibilityId("criterion_${criterion.title}"),
        explanation = stringResource(R.string.correction_comment),
        generalFeedback = criterion.comment,
        onRatingChanged = { onRatingChange(it, criterion) },
        onFeedbackChanged = { onFeedbackChange(it, criterion) },
    )
}

@Composable
internal fun Average(score: String?, modifier: Modifier = Modifier) {
    // Nothing is drawn when score is null.
    score?.let { Text(it, modifier, color = M360Theme.colors.foregroundNeutralBold, style = M360Theme.typography.bodyBold) }
}

@Composable
internal fun GeneralFeedback(uiModel: StarRatingUiModel.GeneralFeedbackUiModel?, onValueChange: (String) -> Unit) {
    // Branch order matters. An editable feedback always shows a text field, even when empty, while
    // a read-only one is shown only when it has text. A null model or a read-only empty feedback
    // draws nothing.
    when {
        uiModel == null -> Unit
        uiModel.isEditable -> OutlinedTextField(
            value = uiModel.feedback.orEmpty(),
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().accessibilityId("generalFeedback"),
            label = { Text(stringResource(R.string.correction_general_feedback)) },
        )
        !uiModel.feedback.isNullOrEmpty() -> Column {
            Text(stringResource(R.string.correction_general_feedback), color = M360Theme.colors.foregroundNeutralRegular, style = M360Theme.typography.bodyBold)
            Text(uiModel.feedback, color = M360Theme.colors.foregroundNeutralRegular, style = M360Theme.typography.bodyRegular)
        }
    }
}

@Composable
internal fun SubmissionFooter(submissionsCount: Int, currentPage: Int) {
    // currentPage is zero-based, so page 0 of 4 submissions passes 1 and 4 to the string.
    Text(
        stringResource(R.string.correction_submission_number, currentPage + 1, submissionsCount),
        Modifier.padding(16.dp),
        color = M360Theme.colors.foregroundNeutralRegular,
        style = M360Theme.typography.bodyRegular,
    )
}

/** Lets the banner be read, then tells it was shown. */
internal suspend fun dismissErrorMessage(onErrorMessageShown: () -> Unit) {
    // delay is cancellable, so if the calling coroutine is cancelled within the three seconds the
    // callback never runs.
    delay(3_000)
    onErrorMessageShown()
}

@Composable
internal fun TopBarContent(state: State<CorrectionDetailUiModel>, scrollBehavior: com.m360.android.design.compose.TopBarState) {
    val title = (state.value as? CorrectionDetailUiModel.Content)?.title.orEmpty()
    // The title may take three lines until collapsedFraction reaches 1, then one; at 0.5 it still
    // has three.
    Text(
        title,
        Modifier.fillMaxWidth().padding(start = 56.dp, end = 16.dp, top = 16.dp),
        color = M360Theme.colors.foregroundNeutralBold,
        style = M360Theme.typography.bodyBold,
        maxLines = if (scrollBehavior.collapsedFraction < 1f) 3 else 1,
    )
}
