/*
 * Adapts a multiple-choices question presenter and a correction presenter into one
 * ChoiceQuestionUiModel stream for a choice-question page. start launches collectors that map each
 * inner presenter's UI model into the shared _uiModel state and forwards question navigation, then
 * starts loading in a separate coroutine. Clicks and submissions go straight to the inner question
 * presenter, and their effects come back only through those collectors. All coroutines run in
 * uiScope through CoroutineScope delegation.
 */
package com.m360.mobile.player.page.questions.choice

import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.correction.ui.CorrectionPresenter
import com.m360.mobile.player.correction.ui.CorrectionUiModel
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.MultipleChoicesQuestionUiModel
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter.MultipleChoicesQuestionPresenter
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.player.page.questions.QuestionPresenter
import com.m360.mobile.player.page.questions.loadQuestionOrCorrection
import com.m360.mobile.player.page.questions.navigate
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChoiceQuestionPresenter(
    val uiScope: CoroutineScope,
    override val uiModelMapper: CoursePlayerUiModelMapper,
    private val questionPresenter: MultipleChoicesQuestionPresenter,
    override val correctionPresenter: CorrectionPresenter,
    override val loadCoursePlayerInteractor: LoadCoursePlayerInteractor,
    override val configRepository: ConfigRepository
) : CoroutineScope by uiScope, QuestionPresenter {

    override var courseElementId: Id<CourseElement>? = null

    /**
     * Starts as Loading until the first mapped emission; the question and correction setters both
     * write here, so whichever emits last is what the UI shows.
     */
    private val _uiModel: MutableStateFlow<ChoiceQuestionUiModel> =
        MutableStateFlow(ChoiceQuestionUiModel.Loading)
    val uiModel: KmpStateFlow<ChoiceQuestionUiModel> = KmpStateFlow(_uiModel)

    /**
     * With default MutableSharedFlow settings there is no replay, so navigation events emitted
     * while nothing collects navigation are lost.
     */
    override val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation: KmpFlow<InCourseElementNavigation> = KmpFlow(_navigation)

    fun start(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode
    ) {
        // Each call to start launches a new set of collectors in uiScope, so calling it twice
        // would collect and map every emission twice.
        launch { questionPresenter.uiModel.collect(::setQuestionUiModel) }
        launch {
            // Navigation events from the question presenter are passed to this presenter's
            // navigate extension rather than exposed directly.
            questionPresenter.navigation.collect(this@ChoiceQuestionPresenter::navigate)
        }
        launch { correctionPresenter.uiModel.collect(::setCorrectionUiModel) }

        // Loading runs in its own coroutine, so if it suspends, the collectors above keep running.
        launch {
            loadQuestionOrCorrection(
                courseElementId,
                courseElementType,
                courseElementMode
            )
        }
    }

    override fun loadQuestion(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode
    ) {
        questionPresenter.start(courseElementId, courseElementType, courseElementMode)
    }

    fun onChoiceClick(choice: ChoiceQuestionUiModel.Content.Choice) {
        // The UI choice is mapped back to the inner presenter's type; the updated selection
        // returns only through the uiModel collector.
        questionPresenter.onChoiceSelectionChanged(choice.mapToChoice())
    }

    fun onSubmitAnswer() {
        questionPresenter.onSendAnswer()
    }

    private fun setQuestionUiModel(uiModel: MultipleChoicesQuestionUiModel) {
        _uiModel.value = uiModel.mapToChoiceQuestionUiModel()
    }

    private fun setCorrectionUiModel(uiModel: CorrectionUiModel) {
        _uiModel.value = uiModel.mapToChoiceQuestionUiModel()
    }
}
