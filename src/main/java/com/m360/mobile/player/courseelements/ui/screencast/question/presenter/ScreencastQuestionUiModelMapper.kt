package com.m360.mobile.player.courseelements.ui.screencast.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.screencast.question.ScreencastQuestionUiModel
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

/**
 * Maps a successful course-element response to screencast content; the attachment is editable per
 * the response's edit flag.
 */
internal class ScreencastQuestionUiModelMapper(
    private val attachmentUiModelMapper: AttachmentUiModelMapper
) {

    private val richTextParser = RichTextParser()

    fun map(response: GetCourseElementInteractor.Response.Success): ScreencastQuestionUiModel.Content {
        // Throws ClassCastException if the response holds any other question type.
        val screencast = response.courseElement as CourseElement.Question.Screencast
        // Only a sent answer provides the attachment
        val userAnswer = response.userAnswer?.takeIf { it.isSent() }
        // A sent answer of another content type yields no attachment rather than failing.
        val givenContent = userAnswer?.content as? Answer.Content.Screencast
        val attachment = givenContent?.attachment

        return ScreencastQuestionUiModel.Content(
            question = screencast.question,
            QuestionDescriptionAndMedia(
                description = richTextParser.parse(
                    content = screencast.description.orEmpty(),
                    isQuestion = true,
                ),
                linkedMediaId = screencast.linkedMediaId
            ),
            linkedMediaId = screencast.linkedMediaId,
            placeholderContent = getPlaceholderContent(),
            attachment = attachment?.let { attachmentUiModelMapper.map(it, response.canEditAnswer) },
        )
    }

    /**
     * Shown in place of an answer input, since the screencast is answered on a computer.
     */
    private fun getPlaceholderContent() = ErrorUiModel(
        image = Drawables.getRes("bg_non_mobile"),
        title = Strings.get("this_is_a_screencast"),
        message = Strings.get("non_mobile_question_go_on_computer"),
    )
}
