/*
 * A Compose screen for one assessment. It reads the id from the intent, gets a presenter through
 * Koin and starts it with that id. It then renders the presenter's state as content, error or
 * loading under a top bar that closes the screen.
 */
package com.m360.android.validations.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.validations.ui.assessment.AssessmentDetailPresenter
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/** A learner's practice to assess, in the correction's form; opened from the validation queue. */
class AssessmentDetailActivity : AppCompatActivity() {
    /**
     * Read on first use, after the intent is set, through IntentExtraProvider with the same key
     * that createIntent writes.
     */
    private val assessmentId by lazy { IntentExtraProvider(this, EXTRA_ID)() }

    /**
     * The first lambda resolves the presenter with the scope as a Koin parameter, and the second
     * calls start with the assessment id.
     */
    private val presenter: AssessmentDetailPresenter by presenterInViewModel({ scope -> get { parametersOf(scope) } }, { start(assessmentId) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // Recomposes whenever the presenter emits a new model.
                val state = presenter.uiModel.collectAsState()
                Column(Modifier.fillMaxSize()) {
                    // The title stays empty until content arrives, and back finishes the activity.
                    M360TopBar((state.value as? CorrectionDetailUiModel.Content)?.title.orEmpty(), ::finish, Modifier.fillMaxWidth())
                    when (val model = state.value) {
                        is CorrectionDetailUiModel.Content -> Box {
                            DetailContent(
                                model = model,
                                onRatingChanged = presenter::onRatingChanged,
                                onCommentChanged = presenter::onCommentChanged,
                                onGeneralFeedbackChange = presenter::onGeneralFeedbackChanged,
                            )
                            // Gets the state itself rather than the model. Drawn after the
                            // content, so it sits on top within the Box.
                            DetailErrorBanner(state, presenter::onErrorMessageShown)
                        }
                        is CorrectionDetailUiModel.Error -> DetailError(model, { presenter.start(assessmentId) })
                        CorrectionDetailUiModel.Loading -> DetailLoading()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Key shared by createIntent and the id read at the top of the activity.
         */
        private const val EXTRA_ID = "assessment_id"

        fun createIntent(context: Context, assessmentId: String) =
            Intent(context, AssessmentDetailActivity::class.java).putExtra(EXTRA_ID, assessmentId)
    }
}
