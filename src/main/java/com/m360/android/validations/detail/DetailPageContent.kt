/*
 * Draws one submission of a correction as a vertically scrolling column: the question and
 * instructions shared by all pages, then that submission's answer, result, per-criterion star
 * ratings, average, general feedback, an optional forum button and the status buttons. The model
 * and five callbacks are fixed at construction, and invoke reads only the submission at the page
 * index. User edits, status picks and forum clicks go back through the callbacks, which are passed
 * on unchanged to the child composables, so no state is kept here.
 */
package com.m360.android.validations.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.richtext.RichTextView
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.validations.R
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel
import com.m360.mobile.validations.ui.correction.StarRatingUiModel

// Content of one submission page in the correction pager.
internal class DetailPageContent(
    private val model: CorrectionDetailUiModel.Content,
    private val onGeneralFeedbackChange: (String) -> Unit,
    private val onResultClick: (Submission.Status) -> Unit,
    private val onRatingChange: (Int, StarRatingUiModel.CriterionUiModel) -> Unit,
    private val onFeedbackChange: (String, StarRatingUiModel.CriterionUiModel) -> Unit,
    private val onForumClick: () -> Unit,
) {
    /**
     * Called as a composable pager page function, so one instance serves every page, each index
     * drawing its own submission.
     */
    @Composable
    operator fun invoke(scope: PagerScope, index: Int) {
        // The pager must only ask for indices below model.submissions.size, because list access by
        // index throws for any other value.
        val submission = model.submissions[index]
        // Padding sits after verticalScroll, so it is inside the scrolled content and moves with
        // it; the top edge gets no padding here because Question adds its own 16dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Title and description come from the model rather than the submission, so every page
            // repeats the same question.
            Question(
                questionTitle = model.questionTitle,
                richText = model.questionDescription,
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 16.dp)
                    .fillMaxWidth(),
            )

            Text(
                text = stringResource(R.string.answer_title),
                modifier = Modifier
                    .padding(end = 8.dp)
                    .fillMaxWidth(),
                color = M360Theme.colors.foregroundNeutralRegular,
                textAlign = TextAlign.Start,
                style = M360Theme.typography.smallTitle,
            )

            RichTextView(
                richText = submission.answerText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
            )

            Divider(
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 32.dp),
                color = M360Theme.colors.borderRegular,
                thickness = 1.dp,
            )

            // submissionText is shown as a bold caption that heads this submission's grading
            // section.
            Text(
                text = submission.submissionText,
                modifier = Modifier
                    .padding(bottom = 12.dp)
                    .fillMaxWidth(),
                color = M360Theme.colors.foregroundNeutralRegular,
                textAlign = TextAlign.Start,
                style = M360Theme.typography.mediumCaptionBold,
            )

            // With no result the Result block is skipped, but the 32dp spacer below still appears.
            submission.result?.let {
                Result(
                    result = it,
                )
            }

            Spacer(modifier = Modifier.height(32.dp))

            Instructions(model.instructions)

            // There are no rating rows when starRating or its criteria are null; each row passes
            // its own criterion back with the change, so the caller can tell which one was edited.
            submission.starRating?.criteria?.forEach { criterion ->
                RatingElement(
                    criterion = criterion,
                    onRatingChange = onRatingChange,
                    onFeedbackChange = onFeedbackChange,
                )
            }

            // Average is called even without a star rating, and then receives a null score.
            Average(
                score = submission.starRating?.average,
                modifier = Modifier.padding(bottom = 24.dp),
            )

            val generalFeedback = submission.starRating?.generalFeedback
            // An editable but empty feedback gives true, a read-only "Good" gives true, and a
            // read-only empty or null feedback, or no star rating at all, gives false.
            val displayDivider = generalFeedback?.isEditable == true || !generalFeedback?.feedback.isNullOrEmpty()

            if (displayDivider) {
                Divider(
                    modifier = Modifier.padding(bottom = 24.dp),
                    color = M360Theme.colors.borderRegular,
                    thickness = 1.dp,
                )
            }

            // GeneralFeedback is called whatever the divider check gave, with a null model when
            // there is no star rating.
            GeneralFeedback(
                uiModel = generalFeedback,
                onValueChange = onGeneralFeedbackChange,
            )

            // The divider and forum button appear only when forumButtonText is non-null.
            submission.forumButtonText?.let {
                Divider(
                    modifier = Modifier.padding(vertical = 32.dp),
                    color = M360Theme.colors.borderRegular,
                    thickness = 1.dp,
                )
                // This alignment overrides the column's Start alignment for the button alone.
                ForumButton(onForumClick, it, Modifier.align(Alignment.CenterHorizontally).accessibilityId("forumButton"))
            }
            Spacer(modifier = Modifier.height(32.dp))
            // With no star rating, submission stays enabled by default; the buttons show only
            // while the submission is editable.
            ButtonsContainer(
                enabled = submission.starRating?.submissionEnabled ?: true,
                visible = submission.isEditable,
                onStatusSelected = onResultClick,
            )
            Spacer(modifier = Modifier.height(54.dp))
            // With two or more submissions the bottom gap grows from 54dp to 122dp, on top of the
            // column's 16dp padding.
            if (model.submissions.size > 1) {
                Spacer(modifier = Modifier.height(68.dp))
            }
        }
    }
}
