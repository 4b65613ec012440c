/*
 * Shows a bottom sheet that asks the user to confirm opening an external link, drawn in Compose
 * from a presenter held in a ViewModel. The URL travels in the fragment arguments set by
 * newInstance and is passed to the presenter's start. The screen then renders the presenter's
 * uiModel state. Checkbox changes and the confirm tap go to the presenter, and its navigation
 * events are collected and handed to an ExternalNavigator resolved against the host activity. Both
 * buttons dismiss the sheet, but only confirm tells the presenter.
 */
package com.m360.android.deeplink.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.deeplink.ui.ExternalLinkConfirmationPresenter
import com.m360.mobile.deeplink.ui.ExternalLinkConfirmationUiModel
import com.m360.mobile.util.ui.Strings
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ExternalLinkConfirmationDialogFragment : BottomSheetDialogFragment() {
    /**
     * Read once, on first use. requireArguments throws if no bundle was set, so build the fragment
     * through newInstance; a bundle without the key yields an empty string.
     */
    private val url by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(KEY_URL).orEmpty()
    }

    /**
     * Koin's inject is lazy, so the navigator is resolved on first access, inside the navigation
     * collection, with whatever activity the fragment has at that moment.
     */
    private val externalNavigator: ExternalNavigator by inject {
        parametersOf(activity)
    }

    // Navigation events emitted by the presenter are forwarded to the external navigator
    private val presenter by presenterInViewModel(
        createPresenter = { scope ->
            getKoinScope().get<ExternalLinkConfirmationPresenter> { parametersOf(scope) }
        },
        startPresenter = { _ ->
            start(url)
        },
        bind = {
        navigation.collect {
            // Each event is forwarded as it is collected, one at a time, in emission order.
            externalNavigator.navigate(it)
        }
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The Compose hierarchy is hosted in a plain ComposeView, so the bottom sheet's own layout
        // only wraps this single view.
        return ComposeView(requireContext()).apply {
            setContent {
                M360Theme {
                    ExternalLinkConfirmationScreen()
                }
            }
        }
    }

    @Composable
    fun ExternalLinkConfirmationScreen(modifier: Modifier = Modifier) {
        // collectAsState recomposes the screen each time the presenter emits a new uiModel.
        val state by presenter.uiModel.collectAsState()
        Column(
            modifier = modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Draws a 32x4 dp rounded bar centred at the top, as the sheet's drag handle.
            Box(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .size(width = 32.dp, height = 4.dp)
                    .background(
                        M360Theme.colors.onBackgroundAlto,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .align(Alignment.CenterHorizontally)
            )
            Text(
                text = Strings.get("external_links_confirmation_title"),
                style = M360Theme.typography.largeTitle,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            Text(
                text = Strings.get("external_links_confirmation_subtitle"),
                style = M360Theme.typography.smallTitle,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // The checkbox and its settings hint appear only when the presenter allows the choice
            // to be remembered; otherwise the buttons follow the subtitle directly.
            if (state.showRememberMyChoice) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(bottom = 16.dp)
                ) {
                    // Checked exactly when the answer is ALWAYS_OPEN, so the box reflects
                    // presenter state, not local state. Each toggle sends the new Boolean to
                    // onSettingUpdate, and the box only changes once the presenter emits an
                    // updated uiModel.
                    Checkbox(
                        checked = state.answer == ExternalLinkConfirmationUiModel.Answer.ALWAYS_OPEN,
                        onCheckedChange = { presenter.onSettingUpdate(it) }
                    )
                    Text(
                        text = Strings.get("external_links_confirmation_remember_my_choice"),
                        style = M360Theme.typography.bodyRegular
                    )
                }
                Text(
                    text = Strings.get("external_links_confirmation_settings_hint"),
                    style = M360Theme.typography.mediumCaptionRegular,
                    modifier = Modifier.padding(bottom = 40.dp)
                )
            }

            // onConfirm runs before dismiss, so the presenter gets the confirmation while the
            // sheet is still attached.
            M360Button(
                onClick = {
                    presenter.onConfirm()
                    dismiss()
                },
                text = Strings.get("external_links_confirmation_open_in_browser"),
                style = M360ButtonStyle.Primary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
            )
            // Cancel only closes the sheet; the presenter is not told, so nothing is opened or
            // saved.
            M360Button(
                onClick = { dismiss() },
                text = Strings.get("external_links_confirmation_cancel"),
                style = M360ButtonStyle.Secondary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp)
            )
        }
    }

    companion object {
        private const val KEY_URL = "url"

        /**
         * Tag for callers showing the sheet through a FragmentManager, so an existing instance can
         * be found by tag.
         */
        const val TAG = "ExternalLinkConfirmationBottomSheet"

        fun newInstance(url: String): ExternalLinkConfirmationDialogFragment =
            ExternalLinkConfirmationDialogFragment().apply {
                // Storing the URL in arguments rather than a field lets the framework restore it
                // when the fragment is recreated.
                arguments = bundleOf(KEY_URL to url)
            }
    }
}
