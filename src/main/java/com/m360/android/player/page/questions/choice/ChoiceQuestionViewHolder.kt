/*
 * Shows one choice question as a page row, with three panes: a loader, the content and an error
 * placeholder. bind fetches a presenter through presenterInViewModel and collects its UI models
 * and navigation events into this holder. Each model shows exactly one pane. Choice taps and
 * submit taps are forwarded to the presenter, and navigation events go to the navigator from the
 * latest bind. Until bind has run, the presenter is null, so any taps are silently dropped.
 */
package com.m360.android.player.page.questions.choice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.NoMultiClickButton
import com.m360.android.design.list.MarginItemDecoration
import com.m360.android.design.list.PlaceholderView
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.page.PageComponentViewHolder
import com.m360.android.util.extensions.animateVisibilityFromBottom
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionPresenter
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel
import com.m360.mobile.util.Id
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

internal class ChoiceQuestionViewHolder(
    itemView: View,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val isOffline: Boolean
) : PageComponentViewHolder(itemView), ChoiceAdapter.Listener, KoinComponent {

    /**
     * Each of these ids must exist in the inflated layout, because a missing one throws at
     * construction.
     */
    private val loader: LinearLayout = itemView.findViewById(R.id.loader)!!
    private val contentView: LinearLayout = itemView.findViewById(R.id.contentView)!!
    private val errorPlaceholderView: PlaceholderView = itemView.findViewById(R.id.errorPlaceholderView)!!
    private val choicesRecyclerView: RecyclerView = itemView.findViewById(R.id.choicesRecyclerView)!!
    private val submitButton: NoMultiClickButton = itemView.findViewById(R.id.submitButton)!!

    /**
     * The adapter is created once per holder and reports taps back through onChoiceClick.
     */
    private val choicesAdapter = ChoiceAdapter().apply { setListener(this@ChoiceQuestionViewHolder) }

    private var presenter: ChoiceQuestionPresenter? = null

    private var navigator: CourseElementNavigator? = null

    init {
        choicesRecyclerView.adapter = choicesAdapter
        choicesRecyclerView.addItemDecoration(
            MarginItemDecoration(
                resources = choicesRecyclerView.resources,
                bottom = R.dimen.multiplechoices_choice_spacing
            )
        )
        // Newly added choices slide in one after another rather than all at once.
        choicesRecyclerView.itemAnimator = ChoiceItemAnimator()
        // The listener is set once but reads presenter at tap time, so it follows whichever
        // presenter the latest bind installed.
        submitButton.setOnClickListener { presenter?.onSubmitAnswer() }
    }

    fun bind(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode,
        navigator: CourseElementNavigator?
    ) {
        // This replaces the previous navigator, and passing null turns off navigation for this
        // row.
        this.navigator = navigator
        // The key is the element's raw id, and the lambdas say how to build the presenter (from
        // Koin, with the scope and offline flag), start it for this element, and feed its uiModel
        // and navigation flows into this holder.
        presenter = presenterInViewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            key = courseElementId.raw,
            createPresenter = { scope -> get<ChoiceQuestionPresenter> { parametersOf(scope, isOffline) } },
            startPresenter = { start(courseElementId, courseElementType, courseElementMode) },
            bind = { uiModel.collect(this@ChoiceQuestionViewHolder::setUiModel) },
            bindNavigation = { navigation.collect(this@ChoiceQuestionViewHolder::navigate) },
        )
    }

    private fun setUiModel(uiModel: ChoiceQuestionUiModel) {
        // The when covers every model type, and each branch hides the other two panes before
        // showing its own.
        when (uiModel) {
            ChoiceQuestionUiModel.Loading -> setLoading()
            is ChoiceQuestionUiModel.Content -> setContent(uiModel)
            is ChoiceQuestionUiModel.Error -> setError(uiModel)
        }
    }

    private fun setLoading() {
        contentView.isGone = true
        errorPlaceholderView.isGone = true
        loader.isVisible = true
    }

    private fun setContent(uiModel: ChoiceQuestionUiModel.Content) {
        loader.isGone = true
        errorPlaceholderView.isGone = true
        contentView.isVisible = true
        choicesAdapter.setChoices(uiModel.choices)
        // The submit button is shown or hidden on every content update, as the model says.
        submitButton.animateVisibilityFromBottom(uiModel.isSubmitButtonVisible)
    }

    private fun setError(uiModel: ChoiceQuestionUiModel.Error) {
        loader.isGone = true
        contentView.isGone = true
        errorPlaceholderView.isVisible = true
        // The pane is made visible first and then filled with the model's placeholder content.
        errorPlaceholderView.bind(uiModel.placeholderContent)
    }

    override fun onChoiceClick(choice: ChoiceQuestionUiModel.Content.Choice) {
        presenter?.onChoiceClick(choice)
    }

    /**
     * Events are dropped when no navigator was given.
     */
    private fun navigate(navigation: InCourseElementNavigation) = navigator?.navigate(navigation)

    companion object {

        fun create(
            viewModelStoreOwner: ViewModelStoreOwner,
            parent: ViewGroup,
            isOffline: Boolean
        ): ChoiceQuestionViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.choice_question_view, parent, false)
            return ChoiceQuestionViewHolder(view, viewModelStoreOwner, isOffline)
        }
    }
}
