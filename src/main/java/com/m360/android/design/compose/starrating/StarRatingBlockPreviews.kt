/*
 * Holds six StarRatingBlock samples, each in a composableLambdaInstance with its own key. They run
 * only when invoked with a Composer and an Int, as their Function2 type shows. Together they cover
 * editable and read-only blocks, with starRatingPreviewData or with null data, and with different
 * sets of the optional explanation and generalFeedback texts. The last one keeps the preview
 * rating but blanks every caption.
 */
package com.m360.android.design.compose.starrating

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda is a held-once StarRatingBlock sample. They differ in selectionMode, in whether the
 * data is null, and in which optional texts are passed.
 */
@Suppress("ktlint")
object StarRatingBlockPreviews {

    /**
     * The cast is unchecked because composableLambdaInstance's declared type is wider than this
     * signature. A changed block signature would fail only at invocation.
     */
    @Suppress("UNCHECKED_CAST")
    internal val editablePreview: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1177531345,
        tracked = false,
        block = @Composable fun() {
            // Selection mode with both explanation and general feedback, so every optional slot is filled.
            StarRatingBlock(
                title = "Clarity",
                data = starRatingPreviewData,
                editable = true,
                explanation = """Explain to Morgan how he can improve""",
                generalFeedback = """Consectetur velit tempor incididunt proident minim officia sint. Consequat dolore 
cillum aliquip magna non mollit cillum duis.""",
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Same title and data as editablePreview, but editable is false and no explanation is given,
     * so explanation takes StarRatingBlock's default.
     */
    @Suppress("UNCHECKED_CAST")
    internal val readOnlyPreview: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -950880979,
        tracked = false,
        block = @Composable fun() {
            // Read-only case. The explanation is left out, so no feedback section is shown, not even
            // the general feedback.
            StarRatingBlock(
                title = "Clarity",
                data = starRatingPreviewData,
                editable = false,
                generalFeedback = """Consectetur velit tempor incididunt proident minim officia sint. Consequat dolore 
cillum aliquip magna non mollit cillum duis.""",
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Also leaves out generalFeedback, so only title, data and editable are passed.
     */
    @Suppress("UNCHECKED_CAST")
    internal val readOnlyWithoutFeedbackPreview: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1749039933,
        tracked = false,
        block = @Composable fun() {
            // Minimal call with no explanation or general feedback, covering the defaults of the optional
            // parameters.
            StarRatingBlock(
                title = "Clarity",
                data = starRatingPreviewData,
                editable = false,
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * The title switches to "Feedback" for the null-data samples. Both explanation and
     * generalFeedback are given, as in editablePreview.
     */
    @Suppress("UNCHECKED_CAST")
    internal val editableWithoutDataPreview: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1083890544,
        tracked = false,
        block = @Composable fun() {
            // Null data in selection mode covers the case with no rating data at all.
            StarRatingBlock(
                title = "Feedback",
                data = null,
                editable = true,
                explanation = """Share general feedback and improvement suggestions with Morgan""",
                generalFeedback = """Consectetur velit tempor incididunt proident minim officia sint. Consequat dolore 
cillum aliquip magna non mollit cillum duis.""",
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Null-data counterpart of readOnlyPreview: editable is false, explanation is left out and
     * generalFeedback is kept.
     */
    @Suppress("UNCHECKED_CAST")
    internal val readOnlyWithoutDataPreview: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1337300658,
        tracked = false,
        block = @Composable fun() {
            // Null data and read-only together, the state where nothing can be selected or shown
            // as stars.
            StarRatingBlock(
                title = "Feedback",
                data = null,
                editable = false,
                generalFeedback = """Consectetur velit tempor incididunt proident minim officia sint. Consequat dolore 
cillum aliquip magna non mollit cillum duis.""",
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * copy keeps the rating and both paints of starRatingPreviewData and replaces only captions.
     * map yields one empty string per original caption, so six captions become six empty strings.
     */
    @Suppress("UNCHECKED_CAST")
    internal val withoutCaptionsPreview: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 2068086276,
        tracked = false,
        block = @Composable fun() {
            // Each caption is replaced with empty text, keeping the list length equal to the
            // original. Any code indexing captions by star still finds an entry.
            StarRatingBlock(
                title = "Average 2/5",
                data = starRatingPreviewData.copy( // no captions
                    captions = starRatingPreviewData.captions.map { "" },
                ),
                editable = false,
            )
        }
    ) as Function2<Composer, Int, Unit>
}
