/*
 * Shows a single course element inside a bottom sheet and closes when the sheet is swiped away.
 * The launch intent carries the course id, element id and element type, which together form the
 * Params the presenter is started with. Each ui model the presenter emits switches a view flipper
 * between the loader, the error view and a container holding the element's fragment. Close and
 * media-sharing callbacks from that fragment are handled here, while the element-to-element
 * navigation callbacks throw.
 */
package com.m360.android.player.elementviewer.ui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.m360.android.media.ui.MediaSharingNavigator
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.CourseElementFragmentFactory
import com.m360.android.player.databinding.ElementViewerActivityBinding
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.elementviewer.ui.ElementViewerPresenter
import com.m360.mobile.player.elementviewer.ui.ElementViewerUiModel
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

internal class ElementViewerActivity : AppCompatActivity(), CourseElementContract.Navigator {

    companion object {

        const val EXTRA_COURSE_ID: String = "courseId"

        private const val EXTRA_ELEMENT_ID: String = "elementId"
        private const val EXTRA_ELEMENT_TYPE: String = "elementType"
        /**
         * Share of the screen height the sheet fills when half expanded. It only takes effect
         * because fit-to-contents is turned off below.
         */
        private const val HALF_EXPANDED_RATIO: Float = 0.85f

        /**
         * The keys written here are the same ones the extra delegates below read back, so both
         * sides must change together.
         */
        fun createIntent(
            context: Context,
            courseId: String,
            elementId: String,
            elementType: CourseElement.Type
        ): Intent {
            return Intent(context, ElementViewerActivity::class.java)
                .putExtra(EXTRA_COURSE_ID, courseId)
                .putExtra(EXTRA_ELEMENT_ID, elementId)
                .putExtra(EXTRA_ELEMENT_TYPE, elementType)
        }
    }

    private val courseId: String by extra(EXTRA_COURSE_ID)
    private val elementId: String by extra(EXTRA_ELEMENT_ID)
    private val elementType: CourseElement.Type by extra(EXTRA_ELEMENT_TYPE)
    /**
     * Lazy so the extras are read only once the intent is attached. The same instance is passed on
     * the first start and on every retry.
     */
    private val params: ElementViewerUiModel.Params by lazy {
        ElementViewerUiModel.Params(
            courseId,
            elementId,
            elementType
        )
    }
    /**
     * The presenter comes from the Koin scope with the given scope as its parameter and is started
     * with params. Its ui model stream is collected into setUiModel, so every emission redraws the
     * screen.
     */
    private val presenter: ElementViewerPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<ElementViewerPresenter> { parametersOf(scope) } },
        { start(params) },
        bind = {
        uiModel.collect(::setUiModel)
    })
    private val fragmentFactory: CourseElementFragmentFactory by inject()
    private val mediaSharingNavigator = MediaSharingNavigator(this)

    // Navigation between elements is not supported when viewing a single element
    override fun onNext(courseElementId: String): Nothing = throw UnsupportedOperationException()

    override fun onQuestionAnswered(courseElementId: String): Nothing = throw UnsupportedOperationException()

    override fun onRetry(): Nothing = throw UnsupportedOperationException()

    override fun onReview(): Nothing = throw UnsupportedOperationException()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before initBottomSheetBehavior and initViews, since both read the lateinit
        // binding.
        binding = ElementViewerActivityBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        initBottomSheetBehavior()
        initViews()
    }

    private fun initBottomSheetBehavior() {
        val behavior = BottomSheetBehavior.from(binding.bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        // Dragging down from half expanded hides the sheet instead of stopping at a collapsed
        // height, so one swipe reaches the hidden state handled below.
        behavior.skipCollapsed = true
        behavior.isFitToContents = false
        behavior.halfExpandedRatio = HALF_EXPANDED_RATIO
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A hidden sheet has already slid off screen, so the activity finishes with its
                // exit animation disabled (0, 0) to avoid a second transition.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish()
                    overridePendingTransition(0, 0)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
    }

    private fun initViews() {
        // A retry restarts the presenter with the original params, which leads to Loading and then
        // Content or Error again.
        binding.errorView.setOnActionButtonClickListener {
            presenter.start(params)
        }
    }

    private fun setUiModel(uiModel: ElementViewerUiModel) {
        when (uiModel) {
            ElementViewerUiModel.Loading -> setLoading()
            is ElementViewerUiModel.Content -> setContent(uiModel)
            ElementViewerUiModel.Error -> setError()
        }
    }

    private fun setLoading() {
        binding.viewFlipper.displayedChild = binding.viewFlipper.indexOfChild(binding.loader.root)
    }

    private fun setContent(uiModel: ElementViewerUiModel.Content) {
        // Questions get their own viewer fragment. Every other element type is built by the
        // injected factory in Viewer mode.
        val fragment: Fragment = if (uiModel.courseElement.type == CourseElement.Type.QUESTION) {
            QuestionViewerFragment.newInstance(uiModel.courseElement, courseId, false)
        } else {
            fragmentFactory.newInstance(
                uiModel.courseElement,
                courseId.toId(),
                CourseElementContract.Mode.Viewer,
                false,
            )
        }

        // replace, not add, so each new Content swaps out the fragment left by an earlier emission
        // instead of stacking on top of it.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.courseElementContainer, fragment)
            .commit()

        // Looking children up by indexOfChild keeps this correct even if the flipper's children
        // are reordered in the layout.
        binding.viewFlipper.displayedChild = binding.viewFlipper.indexOfChild(binding.courseElementContainer)
    }

    private fun setError() {
        binding.viewFlipper.displayedChild = binding.viewFlipper.indexOfChild(binding.errorView)
    }

    /**
     * The next step is ignored here: closing an element always just ends the activity.
     */
    override fun onClose(nextStep: AttemptNextStep) {
        finish()
    }

    override fun onMediaIsNotDownloaded(isPdf: Boolean) {
        mediaSharingNavigator.onMediaIsNotDownloaded(isPdf)
    }

    override fun onShareMedia(path: String, isPdf: Boolean) {
        mediaSharingNavigator.onShareMedia(path, isPdf)
    }

    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ElementViewerActivityBinding
}
