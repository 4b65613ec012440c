/*
 * Shows one course element in retry mode so the user can answer it again, then closes the screen.
 * Callers build the launching intent with createIntent, and the extras it writes are read back
 * lazily as courseId, elementId and correctionId. A presenter held in a ViewModel is started with
 * the element id and emits loading, content or error models, which setUiModel maps onto children
 * of a view flipper. On content, a fragment from the injected factory is hosted in Mode.Retry with
 * the correction id; it reports back through the navigator callbacks, where answering or closing
 * finishes the activity and the remaining callbacks throw.
 */
package com.m360.android.validations.responseretry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.design.extensions.setTransparentStatusBar
import com.m360.android.player.courseelements.ui.CourseElementFragmentFactory
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.android.validations.databinding.ResponseRetryActivityBinding
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementContract.Mode
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import com.m360.mobile.validations.ui.responseretry.ResponseRetryPresenter
import com.m360.mobile.validations.ui.responseretry.ResponseRetryPresenter.UiModel
import com.m360.mobile.validations.ui.responseretry.ResponseRetryPresenter.UiModel.Content
import com.m360.mobile.validations.ui.responseretry.ResponseRetryPresenter.UiModel.Error
import com.m360.mobile.validations.ui.responseretry.ResponseRetryPresenter.UiModel.Loading
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ResponseRetryActivity : AppCompatActivity(), CourseElementContract.Navigator {

    /**
     * Each key here must match between createIntent and the extra delegates below; only the course
     * id key is visible outside the class.
     */
    companion object {
        const val EXTRA_COURSE_ID = "courseId"
        private const val EXTRA_ELEMENT_ID = "elementId"
        private const val EXTRA_CORRECTION_ID = "correctionID"

        /**
         * Ids travel as their raw strings and are turned back into Id values with toId where the
         * presenter or fragment factory needs them.
         */
        fun createIntent(
            context: Context,
            correctionId: String,
            courseId: Id<Course>,
            elementId: Id<CourseElement>
        ): Intent =
            Intent(context, ResponseRetryActivity::class.java)
                .putExtra(EXTRA_COURSE_ID, courseId.raw)
                .putExtra(EXTRA_ELEMENT_ID, elementId.raw)
                .putExtra(EXTRA_CORRECTION_ID, correctionId)
    }

    // The presenter lives in a ViewModel; its UI model is collected while the activity is bound.
    private val presenter: ResponseRetryPresenter by presenterInViewModel(
        createPresenter = { scope: CoroutineScope ->
            getKoinScope().get<ResponseRetryPresenter> { parametersOf(scope) }
        },
        startPresenter = { start(elementId.toId()) },
        bind = { uiModel.collect(::setUiModel) },
    )

    /**
     * Assigned in onCreate before initViews, and every view update goes through it.
     */
    private lateinit var binding: ResponseRetryActivityBinding

    /**
     * Declared to return Nothing, so each call ends by throwing UnsupportedOperationException and
     * never returns normally.
     */
    override fun onMediaIsNotDownloaded(isPdf: Boolean): Nothing {
        throw UnsupportedOperationException()
    }

    override fun onShareMedia(path: String, isPdf: Boolean): Nothing {
        throw UnsupportedOperationException()
    }

    override fun onNext(courseElementId: String): Nothing {
        throw UnsupportedOperationException()
    }

    private val courseId by extra<String>(EXTRA_COURSE_ID)

    private val elementId: String by extra<String>(EXTRA_ELEMENT_ID)

    private val correctionId by extra<String>(EXTRA_CORRECTION_ID)

    private val fragmentFactory: CourseElementFragmentFactory by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        binding = ResponseRetryActivityBinding.inflate(LayoutInflater.from(this)).also { setContentView(it.root) }
        initViews()
    }

    private fun initViews() {
        binding.backView.setOnClickListener { finish() }
        // The error view's action re-runs start with the same element id on the existing presenter
        // instead of recreating it.
        binding.errorView.onActionButtonClickListener = { presenter.start(elementId.toId()) }
    }

    private fun setUiModel(uiModel: UiModel) {
        when (uiModel) {
            Loading -> setLoading()
            is Content -> setContent(uiModel)
            Error -> setError()
        }
    }

    private fun setLoading() {
        binding.apply { viewFlipper.displayedChild = viewFlipper.indexOfChild(loader.root) }
    }

    private fun setContent(uiModel: Content) {
        // Any fragment found in the manager counts here, so the first one present stops a new
        // course element fragment from being created.
        val existingFragment = supportFragmentManager.fragments.firstOrNull()
        binding.apply { viewFlipper.displayedChild = viewFlipper.indexOfChild(courseElementContainer) }
        // Once a fragment is attached, later Content emissions only show it, so the answered
        // element is never rebuilt; after recreation the restored fragment is reused rather than
        // stacked under a new one.
        if (existingFragment != null) return
        // The element comes from the content model, while the course id and correction id come
        // from the intent extras.
        val courseElementFragment =
            fragmentFactory.newInstance(uiModel.courseElement, courseId.toId(), Mode.Retry(correctionId), false)
        // Replace leaves the container holding only this fragment, and the container id is taken
        // from the player module's resources.
        supportFragmentManager.beginTransaction()
            .replace(com.m360.android.player.R.id.courseElementContainer, courseElementFragment)
            .commit()
    }

    private fun setError() {
        binding.apply { viewFlipper.displayedChild = viewFlipper.indexOfChild(errorView) }
    }

    /**
     * Answering the retried question ends the screen, and no result is set for the caller.
     */
    override fun onQuestionAnswered(courseElementId: String) {
        finish()
    }

    /**
     * The next step is ignored here, so closing always simply finishes the activity.
     */
    override fun onClose(nextStep: AttemptNextStep) {
        finish()
    }

    override fun onRetry(): Nothing {
        throw UnsupportedOperationException()
    }

    override fun onReview(): Nothing {
        throw UnsupportedOperationException()
    }
}
