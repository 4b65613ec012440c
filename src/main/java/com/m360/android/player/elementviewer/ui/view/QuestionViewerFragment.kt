/*
 * Displays a question's title and rich-text description, with any linked media, in Compose.
 * newInstance copies these three values into the fragment's arguments bundle, and onCreateView
 * reads them back, so the content survives the system recreating the fragment.
 */
package com.m360.android.player.elementviewer.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.android.player.courseelements.ui.ElementColumn
import com.m360.android.player.courseelements.ui.QuestionHeader
import com.m360.android.player.courseelements.ui.composeView
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.Id

/** A question shown outside any attempt: its text and description, with nothing to answer. */
class QuestionViewerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = composeView {
        // This throws if the fragment was built without arguments, so create it through
        // newInstance. A missing question or description falls back to an empty string.
        val args = requireArguments()
        ElementColumn {
            // When the question has no linked media, a null media entry is stored, and the
            // description is shown without media. Otherwise the raw id is wrapped back into an Id.
            QuestionHeader(
                args.getString(QUESTION).orEmpty(),
                QuestionDescriptionAndMedia(RichTextParser().parse(args.getString(DESCRIPTION).orEmpty()), args.getString(MEDIA)?.let(::Id)),
            )
        }
    }

    companion object {
        private const val QUESTION = "question"
        private const val DESCRIPTION = "description"
        private const val MEDIA = "media"

        fun newInstance(courseElement: CourseElement, courseId: String, isOffline: Boolean) = QuestionViewerFragment().apply {
            // Any element other than a Question fails this cast with a ClassCastException.
            val question = courseElement as CourseElement.Question
            arguments = bundleOf(QUESTION to question.question, DESCRIPTION to question.description, MEDIA to question.linkedMediaId?.raw)
        }
    }
}
