/*
 * Hosts the correction screen of one answer. The id comes from the intent, and the presenter is
 * built lazily around it and started with it. The presenter's ui model is drawn with Compose,
 * while its navigation events go to the forum navigator. CorrectionDetailScreen takes the activity
 * as its only argument and reads elementId and presenter from it, so the first start and the error
 * screen's retry use the same id. Reading presenter in onCreate builds it before setContent runs.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.repeatWhenStarted
import com.m360.mobile.forum.navigation.ForumNavigator
import com.m360.mobile.validations.ui.correction.CorrectionDetailPresenter
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** A learner's answer to correct, opened from the validation queue. */
class CorrectionDetailActivity : AppCompatActivity() {
    /**
     * Built on first use from this activity and EXTRA_ID, the key that createIntent writes the id
     * under.
     */
    internal val elementId by lazy { IntentExtraProvider(this, EXTRA_ID)() }

    internal val presenter: CorrectionDetailPresenter by lazy {
        // The second lambda resolves the presenter from Koin with the given scope as its
        // parameter. The third runs start(elementId), the same call the error screen's retry
        // makes.
        CorrectionDetailPresenterViewModel(this, { scope -> get { parametersOf(scope) } }, { start(elementId) })().presenter
    }

    private val forumNavigator: ForumNavigator by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each navigation event of the presenter is passed to forumNavigator.navigate while it is
        // collected through repeatWhenStarted.
        repeatWhenStarted { presenter.navigation.collect(forumNavigator::navigate) }
        setContent { M360Theme { CorrectionDetailScreen(this) } }
    }

    companion object {
        private const val EXTRA_ID = "correction_id"

        fun createIntent(context: Context, correctionId: String) =
            Intent(context, CorrectionDetailActivity::class.java).putExtra(EXTRA_ID, correctionId)
    }
}

@Composable
private fun CorrectionDetailScreen(activity: CorrectionDetailActivity) {
    val presenter = activity.presenter
    val state = presenter.uiModel.collectAsState()
    Column(Modifier.fillMaxSize()) {
        // The title is shown only for Content; while loading or on error the bar gets an empty
        // string. Its back action finishes the activity.
        M360TopBar((state.value as? CorrectionDetailUiModel.Content)?.title.orEmpty(), activity::finish, Modifier.fillMaxWidth())
        when (val model = state.value) {
            is CorrectionDetailUiModel.Content -> Box {
                // onAction drops the text it receives and only calls onForumClick.
                DetailContent(
                    model = model,
                    onStatusSelected = presenter::onStatusSelected,
                    onRatingChanged = presenter::onRatingChanged,
                    onCommentChanged = presenter::onCommentChanged,
                    onAction = { presenter.onForumClick() },
                    onGeneralFeedbackChange = presenter::onGeneralFeedbackChanged,
                )
                // The banner is placed after the content in the same Box, so it is drawn over it.
                DetailErrorBanner(state, presenter::onErrorMessageShown)
            }
            is CorrectionDetailUiModel.Error -> DetailError(model, { presenter.start(activity.elementId) })
            CorrectionDetailUiModel.Loading -> DetailLoading()
        }
    }
}
