/*
 * Maps a multiple-choice question and an optional stored answer into editable content. Each choice
 * keeps its question index as id and is selected when that index is in the answer; shuffling
 * happens only after ids are fixed, so a selection still points at the right choice.
 */
package com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.MultipleChoicesQuestionUiModel
import com.m360.mobile.richtext.RichTextParser

/** The choices, shuffled when the question asks it, with the ones of the stored answer selected. */
class MultipleChoicesQuestionUiModelMapper {
    /**
     * With no answer every choice starts unselected; e.g. choices A, B, C and answer [1] select B,
     * before or after shuffling.
     */
    fun map(question: CourseElement.Question.MultipleChoices, answer: Answer.Content.MultipleChoices?, canEditAnswer: Boolean) =
        MultipleChoicesQuestionUiModel.Content(
            question = question.question,
            questionDescriptionAndMedia = QuestionDescriptionAndMedia(
                RichTextParser().parse(question.description.orEmpty(), true),
                question.linkedMediaId,
            ),
            choices = question.choices
                .mapIndexed { index, text -> MultipleChoicesQuestionUiModel.Content.Choice(index, text, answer?.answer.orEmpty().contains(index)) }
                .let { if (question.shouldChoicesBeRandomized) it.shuffled() else it },
            isSingleSelection = question.isSingleSelection,
            canEditAnswer = canEditAnswer,
        )
}
