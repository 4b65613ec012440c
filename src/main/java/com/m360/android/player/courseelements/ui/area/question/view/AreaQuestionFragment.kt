/*
 * Shows an area question: the question header, an image the learner taps to place an answer point,
 * and a validate button outside viewer mode. The presenter, started from the element arguments,
 * emits ui models into a Compose state that the view reads. Its navigation goes through the course
 * element navigator to the hosting activity. Taps are converted from screen pixels to image
 * coordinates before they reach the presenter, and the chosen point is converted back to draw its
 * marker.
 */
package com.m360.android.player.courseelements.ui.area.question.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.courseelements.ui.ElementButton
import com.m360.android.player.courseelements.ui.ElementColumn
import com.m360.android.player.courseelements.ui.ElementError
import com.m360.android.player.courseelements.ui.ElementLoading
import com.m360.android.player.courseelements.ui.QuestionHeader
import com.m360.android.player.courseelements.ui.composeView
import com.m360.android.util.extensions.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.area.question.AreaQuestionUiModel
import com.m360.mobile.player.courseelements.ui.area.question.presenter.AreaQuestionPresenter
import com.m360.mobile.util.ui.setImage
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** An area question: the learner taps a point of the image, then validates it. */
class AreaQuestionFragment : Fragment() {

    private val args: CourseElementFragmentArgs by argument(ARGS)
    /**
     * Created on first use because the activity is available only once the fragment is attached;
     * the activity must implement the host navigator interface.
     */
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }
    /**
     * Compose state read inside onCreateView, so each model written here redraws the screen. It
     * starts as loading until the presenter emits.
     */
    private val uiModel = mutableStateOf<AreaQuestionUiModel>(AreaQuestionUiModel.Loading)

    private val presenter: AreaQuestionPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<AreaQuestionPresenter> { parametersOf(scope, args.isOffline) } },
        { start(args.elementId, args.elementType, args.mode) },
        { uiModel.collect { this@AreaQuestionFragment.uiModel.value = it } },
        { navigation.collect(navigator::navigate) },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = composeView {
        when (val model = uiModel.value) {
            AreaQuestionUiModel.Loading -> ElementLoading()
            is AreaQuestionUiModel.Error -> ElementError(model.placeholderContent)
            is AreaQuestionUiModel.Content -> ElementColumn {
                QuestionHeader(model.question, model.questionDescriptionAndMedia)
                val image = model.image
                val answerColor = image.answer?.color?.toCompose()
                Box(
                    Modifier.fillMaxWidth().aspectRatio(image.ratio).testTag(AREA_IMAGE).pointerInput(image) {
                        // A tap is scaled from the box to the image: with a box 540 px wide and an
                        // image 1080 wide, a tap at x 270 is sent as 540.
                        detectTapGestures { tap ->
                            presenter.onImageTapped(tap.x / size.width * image.width, tap.y / size.height * image.height)
                        }
                    },
                ) {
                    AndroidView({ ImageView(it) }, Modifier.fillMaxSize(), update = { it.setImage(image.image) })
                    val answer = image.answer
                    // The marker is drawn only when an answer exists and has a colour.
                    if (answer != null && answerColor != null) {
                        Canvas(Modifier.fillMaxSize()) {
                            // The inverse scaling: an answer at x 540 on a 1080-wide image lands
                            // at 270 in a 540 px wide box.
                            val center = Offset(answer.point.x / image.width * size.width, answer.point.y / image.height * size.height)
                            drawCircle(answerColor, 12.dp.toPx(), center)
                        }
                    }
                }
                // Viewer mode shows the question with no way to answer. Otherwise the button stays
                // disabled until the presenter allows sending.
                if (args.mode != CourseElementContract.Mode.Viewer) {
                    ElementButton(stringResource(R.string.action_validate), enabled = model.isSendEnabled) { presenter.onSendAnswer() }
                }
            }
        }
    }

    companion object {
        private const val ARGS = "args"
        /**
         * Public so tests can find the tappable image.
         */
        const val AREA_IMAGE = "areaImage"

        fun newInstance(args: CourseElementFragmentArgs) = AreaQuestionFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
