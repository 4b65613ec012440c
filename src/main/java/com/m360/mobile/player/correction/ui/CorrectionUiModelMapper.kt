/*
 * Turns a successful correction load into screen content. It first picks the result label from the
 * answer's three-state isCorrect. It then matches the question, the answer content and the
 * correction by type and hands the matched trio to the mapper for that kind.
 */
package com.m360.mobile.player.correction.ui

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.core.interactor.GetCorrectionInteractor
import com.m360.mobile.player.courseelements.ui.area.correction.presenter.AreaCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.fillthegaps.correction.presenter.FillTheGapsCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.linker.correction.LinkerCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.multiplechoices.correction.presenter.MultipleChoicesCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.open.correction.OpenEndedCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.order.correction.presenter.OrderCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.truefalse.correction.presenter.TrueFalseCorrectionUiModelMapper
import com.m360.mobile.util.ui.Strings

/** Hands each kind of question to its own correction mapper. */
class CorrectionUiModelMapper(
    private val trueFalseMapper: TrueFalseCorrectionUiModelMapper,
    private val multipleChoicesMapper: MultipleChoicesCorrectionUiModelMapper,
    private val fillTheGapsMapper: FillTheGapsCorrectionUiModelMapper,
    private val orderMapper: OrderCorrectionUiModelMapper,
    private val areaMapper: AreaCorrectionUiModelMapper,
    private val openEndedMapper: OpenEndedCorrectionUiModelMapper,
    private val linkerMapper: LinkerCorrectionUiModelMapper,
) {
    fun map(response: GetCorrectionInteractor.Response.Success): CorrectionUiModel.Content {
        val question = response.question
        val answer = response.answer.content
        val correction = response.correction
        // For example, a null isCorrect, as for an answer still waiting for a person, selects the
        // "correction_waiting" string.
        val result = Strings.get(
            when (response.answer.isCorrect) {
                true -> "correction_right"
                false -> "correction_wrong"
                null -> "correction_waiting"
            }
        )
        // A branch applies only when all three values are of the same kind. Open-ended questions,
        // whose correction is null, fall through to the open-ended mapper. So does any question
        // whose answer content or correction is of another kind, such as a TrueFalse question with
        // a null correction. That mapper receives only the question and the answer.
        return when {
            question is CourseElement.Question.TrueFalse && answer is Answer.Content.TrueFalse && correction is Correction.TrueFalse ->
                CorrectionUiModel.Content.TrueFalse(result, trueFalseMapper.getCorrectionUiModel(question, answer, correction))
            question is CourseElement.Question.FillTheGaps && answer is Answer.Content.FillTheGaps && correction is Correction.FillTheGaps ->
                CorrectionUiModel.Content.FillTheGaps(result, fillTheGapsMapper.getCorrectionUiModel(question, answer, correction))
            question is CourseElement.Question.Area && answer is Answer.Content.Area && correction is Correction.Area ->
                CorrectionUiModel.Content.Area(result, areaMapper.getCorrectionUiModel(question, answer, correction))
            // Multiple-choice, order and linker questions each use their own mapper, but all three
            // produce the shared Choices content.
            question is CourseElement.Question.MultipleChoices && answer is Answer.Content.MultipleChoices && correction is Correction.MultipleChoices ->
                CorrectionUiModel.Content.Choices(result, multipleChoicesMapper.getCorrectionUiModel(question, answer, correction))
            question is CourseElement.Question.Order && answer is Answer.Content.Order && correction is Correction.Order ->
                CorrectionUiModel.Content.Choices(result, orderMapper.getCorrectionUiModel(question, answer, correction))
            question is CourseElement.Question.Linker && answer is Answer.Content.Linker && correction is Correction.Linker ->
                CorrectionUiModel.Content.Choices(result, linkerMapper.getCorrectionUiModel(question, answer, correction))
            else -> CorrectionUiModel.Content.OpenEnded(result, openEndedMapper.getCorrectionUiModel(question, answer))
        }
    }
}
