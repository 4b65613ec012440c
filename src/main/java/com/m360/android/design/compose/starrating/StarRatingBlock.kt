/*
 * Renders a titled rating block made of a title, an optional star row built from StarRatingData,
 * and an optional feedback section that is either an editable text field or read-only text,
 * depending on `editable`. StarRatingBlock is the public entry point and lays out the private
 * Title and Feedback pieces in a Column. Rating changes and text edits are passed up to the caller
 * through onRatingChanged and onFeedbackChanged. The only state held here is the feedback text
 * inside Feedback. The previews at the end render the combinations of editable mode, null data and
 * null explanation or feedback.
 */
package com.m360.android.design.compose.starrating

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

/**
 * Each section after the title is optional: the star row appears only when data is non-null, and
 * the feedback section only when explanation is non-null; generalFeedback serves as the feedback
 * section's starting text.
 */
@Composable
fun StarRatingBlock(
    title: String,
    data: StarRatingData?,
    editable: Boolean,
    modifier: Modifier = Modifier,
    explanation: String? = null,
    generalFeedback: String? = null,
    onRatingChanged: (Int) -> Unit = {},
    onFeedbackChanged: (String) -> Unit = {}
) {
    Column(modifier = modifier) {
        Title(title)
        Spacer(Modifier.height(12.dp))
        if (data != null)
            StarRatingView(
                editable = editable,
                rating = data.rating,
                captions = data.captions,
                starColor = data.starColor,
                captionColor = data.captionColor,
                modifier = Modifier,
                onRatingChanged = { onRatingChanged(it) }
            )
        // The 16dp gap is added only when both the star row and the feedback section are shown.
        // For example, with data null and an explanation set, the layout is title, 12dp, then
        // feedback.
        if(data != null && explanation != null) Spacer(Modifier.height(16.dp))
        // In read-only mode the explanation text itself is not drawn; it only decides whether the
        // feedback section is composed at all.
        if (explanation != null) Feedback(explanation, generalFeedback, editable, onFeedbackChanged)
    }
}

@Composable
private fun Title(title: String) {
    Text(
        text = title,
        color = M360Theme.colors.foregroundNeutralBold,
        style = M360Theme.typography.bodyRegular
    )
}

@Composable
private fun Feedback(explanation: String?, feedback: String?, editable: Boolean, onFeedbackChanged: (String) -> Unit) {
    // remember has no key, so the text is seeded from `feedback` once, on first composition. Later
    // changes to generalFeedback from the caller do not reset what the field shows.
    var feedbackText = remember { mutableStateOf(feedback) }
    Column(modifier = Modifier.fillMaxWidth()) {
        // The explanation prompt is shown only while editing; read-only mode shows just the stored
        // answer.
        if (explanation != null && editable) {
            Text(
                text = explanation,
                color = M360Theme.colors.onBackgroundStar,
                style = M360Theme.typography.bodyRegular
            )
            Spacer(Modifier.height(4.dp))
        }
        if (editable) {
            // Each change writes the local state first, so the field shows the keystroke, and then
            // reports the new text to the caller.
            EditText(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(104.dp)
                    .accessibilityId("feedbackEditText"),
                null,
                value = feedbackText.value,
                true,
                onValueChange = {
                    feedbackText.value = it
                    onFeedbackChanged(it)
                },
                placeholderColor = Color.White
            )
        } else {
            // When the feedback is null or empty in read-only mode, nothing is drawn, and the
            // Column stays empty.
            if (feedback != null && feedback.isNotEmpty()) {
                Text(
                    text = feedback,
                    color = M360Theme.colors.onBackgroundDove,
                    style = M360Theme.typography.bodyRegular
                )
            }
        }
    }
}


//region Previews

internal val starRatingPreviewData = StarRatingData(
    rating = 2.0f,
    captions = listOf("", "Not ok", "Just ok", "Great", "Great - Top third", "Great - Top decile"),
    starColor = Paint().apply { color = Color(24, 25, 29) },
    captionColor = Paint().apply { color = Color(95, 101, 119) }
)

@Preview(name = "Editable", showBackground = true)
@Composable
private fun EditablePreview() {
    M360Theme {
        StarRatingBlock(
            title = "How do you rate this course?",
            data = starRatingPreviewData,
            editable = true,
            explanation = "Do you want to explain why ?"
        )
    }
}

@Preview(name = "Read only", showBackground = true)
@Composable
private fun ReadOnlyPreview() {
    M360Theme {
        StarRatingBlock(
            title = "How do you rate this course?",
            data = starRatingPreviewData,
            editable = false,
            explanation = "Do you want to explain why ?",
            generalFeedback = "I give it this rating because ..."
        )
    }
}

/**
 * With explanation null, neither the 16dp spacer nor Feedback is composed, so the block is the
 * title, a gap, and the stars.
 */
@Preview(name = "Read only without explanation", showBackground = true)
@Composable
private fun ReadOnlyNoExplanationPreview() {
    M360Theme {
        StarRatingBlock(
            title = "How do you rate this course?",
            data = starRatingPreviewData,
            editable = false,
            explanation = null,
            generalFeedback = null
        )
    }
}

/**
 * With data null, the block shows the title, the 12dp gap, the explanation prompt and the empty
 * field, with no 16dp spacer.
 */
@Preview(name = "Editable without data", showBackground = true)
@Composable
private fun EditableGeneralFeedbackPreview() {
    M360Theme {
        StarRatingBlock(
            title = "How do you rate this course?",
            data = null,
            editable = true,
            explanation = "Do you want to explain why ?",
            generalFeedback = null
        )
    }
}

/**
 * Read-only with no data: the title, the 12dp gap, and the feedback text only.
 */
@Preview(name = "Read only without data", showBackground = true)
@Composable
private fun ReadOnlyGeneralFeedbackPreview() {
    M360Theme {
        StarRatingBlock(
            title = "How do you rate this course?",
            data = null,
            editable = false,
            explanation = "Do you want to explain why ?",
            generalFeedback = "I give it this rating because ..."
        )
    }
}

/**
 * The explanation is set but generalFeedback is null, so the 16dp spacer is still added while
 * Feedback draws nothing below it.
 */
@Preview(name = "Readonly with average", showBackground = true)
@Composable
private fun AveragePreview() {
    M360Theme {
        StarRatingBlock(
            title = "How do you rate this course?",
            data = starRatingPreviewData,
            editable = false,
            explanation = "Do you want to explain why ?",
            generalFeedback = null
        )
    }
}

//endregion
