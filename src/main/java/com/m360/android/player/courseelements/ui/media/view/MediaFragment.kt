/*
 * Shows a media element in Compose: an optional title, a media preview, the social block and,
 * outside Viewer mode, a next button. It is wired like the other element fragments: the presenter
 * is built in a view model, uiModel emissions are copied into Compose state, and navigation goes
 * to a navigator that wraps the host activity. It also collects a third flow,
 * mediaViewerNavigation, and passes each event to openMedia. When openMedia can't open the media,
 * it calls onCannotOpenMedia, which reports back to the presenter. Selecting or sharing the
 * preview calls the presenter's onOpenMedia or onShareMedia.
 */
package com.m360.android.player.courseelements.ui.media.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.android.media.ui.mediapreview.view.MediaPreviewComposeView
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.courseelements.ui.ElementButton
import com.m360.android.player.courseelements.ui.ElementColumn
import com.m360.android.player.courseelements.ui.ElementSocial
import com.m360.android.player.courseelements.ui.ElementError
import com.m360.android.player.courseelements.ui.ElementLoading
import com.m360.android.player.courseelements.ui.ElementTitle
import com.m360.android.player.courseelements.ui.composeView
import com.m360.android.player.courseelements.ui.openMedia
import com.m360.android.util.extensions.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.media.MediaUiModel
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/** A media element: its preview opens the media's viewer; it may be shared when downloadable. */
class MediaFragment : Fragment() {

    /**
     * Read from the arguments under ARGS, as written by newInstance.
     */
    private val args: CourseElementFragmentArgs by argument(ARGS)
    /**
     * This is lazy because requireActivity only works once the fragment is attached, and the host
     * activity must implement CourseElementContract.Navigator.
     */
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }
    /**
     * Starts as Loading and is replaced by each presenter emission, which redraws the composition.
     */
    private val uiModel = mutableStateOf<MediaUiModel>(MediaUiModel.Loading)

    /**
     * The factory passes only the scope, with no offline flag. The trailing list holds extra
     * collectors, and here its only one routes media viewer requests to openMedia.
     */
    private val presenter: MediaPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<MediaPresenter> { parametersOf(scope) } },
        { start(args.elementId, args.elementType, args.mode) },
        { uiModel.collect { this@MediaFragment.uiModel.value = it } },
        { navigation.collect(navigator::navigate) },
        listOf({ mediaViewerNavigation.collect { openMedia(it, ::onCannotOpenMedia) } }),
    )

    /**
     * The when block is re-evaluated on each uiModel change.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = composeView {
        when (val model = uiModel.value) {
            MediaUiModel.Loading -> ElementLoading()
            is MediaUiModel.Error -> ElementError(model.errorUiModel)
            is MediaUiModel.Content -> ElementColumn {
                // A null title simply leaves the title out.
                model.title?.let { ElementTitle(it) }
                MediaPreviewComposeView(model.mediaPreview, onSelected = { presenter.onOpenMedia() }, onShared = { presenter.onShareMedia() })
                // The social block takes the same args that started the presenter.
                ElementSocial(args)
                // Viewer mode shows no next button.
                if (args.mode != CourseElementContract.Mode.Viewer) {
                    ElementButton(stringResource(R.string.action_next)) { presenter.onNext() }
                }
            }
        }
    }

    /**
     * Passed to openMedia as a function reference and called when the media can't be opened.
     */
    private fun onCannotOpenMedia() = presenter.onCannotOpenMedia()

    companion object {
        private const val ARGS = "args"

        // Stores the args under ARGS for the args delegate to read.
        fun newInstance(args: CourseElementFragmentArgs) = MediaFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
