/*
 * Renders the magic-link login flow in Compose. MagicLinkScreen gets a MagicLinkLoginPresenter
 * held in a view model, collects its uiModel state and passes that state with the presenter's
 * callbacks to MagicLinkView. MagicLinkView picks a layout from the model's variant. The Content
 * variant shows an input form for the login, and the WaitingRoom variant shows the screen that
 * follows a link request. In the waiting room, resend reuses the confirm callback, and going back
 * resets the presenter before navigating away.
 */
package com.m360.android.login.ui.login.magiclink

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.LocalElementMargin
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.login.ui.login.component.BackButton
import com.m360.android.login.ui.login.component.ContinueLoginLayout
import com.m360.android.login.ui.login.component.TitleText
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.login.ui.login.MagicLinkInputUiModel
import com.m360.mobile.login.ui.login.MagicLinkLoginPresenter
import com.m360.mobile.login.ui.login.MagicLinkUiModel
import com.m360.mobile.login.ui.login.WaitingRoomUiModel

import kotlinx.coroutines.launch

import org.koin.core.parameter.parametersOf

@Composable
fun MagicLinkScreen(
    onBack: () -> Unit,
) {
    // The first lambda resolves the presenter through Koin, passing the scope it receives as an
    // injection parameter, and the second lambda calls start() on the presenter.
    val presenter = presenterInViewModel<MagicLinkLoginPresenter>(
        { scope -> get { parametersOf(scope) } },
        { start() },
    )
    // Collecting the presenter's state flow as Compose state makes every new uiModel emission
    // recompose the view with the current variant.
    val uiModel by presenter.uiModel.collectAsState()
    MagicLinkView(
        uiModel = uiModel,
        onConfirm = presenter::onConfirm,
        onLoginInputChanged = presenter::onLoginInputChanged,
        reset = presenter::reset,
        onBack = onBack,
    )
}

@Composable
fun MagicLinkView(
    uiModel: MagicLinkUiModel,
    onConfirm: () -> Unit,
    onLoginInputChanged: (String) -> Unit,
    reset: () -> Unit,
    onBack: () -> Unit,
) {
    when (uiModel) {
        is MagicLinkUiModel.WaitingRoom -> MagicLinkWaitingRoom(
            model = uiModel.waitingRoomUiModel,
            onResend = onConfirm,
            onBack = {
                reset()
                onBack()
            },
        )
        is MagicLinkUiModel.Content -> MagicLinkInput(
            uiModel = uiModel.inputUiModel,
            onLoginClicked = onConfirm,
            onLoginChange = onLoginInputChanged,
            onBack = onBack,
        )
    }
}

@Composable
private fun MagicLinkInput(
    uiModel: MagicLinkInputUiModel,
    onLoginClicked: () -> Unit,
    onLoginChange: (String) -> Unit,
    onBack: () -> Unit,
) {
    // The Box stacks the loading indicator on top of the form layout instead of placing it in the
    // column.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        ContinueLoginLayout(
            title = stringResource(R.string.magic_link_screen_title),
            onBack = onBack,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxSize(),
            ) {
                Text(
                    text = stringResource(R.string.magic_link_input_screen_description),
                    modifier = Modifier.padding(top = 24.dp),
                    color = M360Theme.colors.onBackgroundNight,
                    style = M360Theme.typography.bodyRegular,
                )
                Spacer(Modifier.height(24.dp))
                // The keyboard is requested only while the model is not loading, and the input's
                // enabled flag comes from isInputLoginButtonEnabled. Edits flow back to the
                // presenter through onLoginChange.
                AutofocusInputLogin(
                    value = uiModel.login,
                    errorTitle = uiModel.error,
                    showKeyboard = !uiModel.isLoading,
                    enabled = uiModel.isInputLoginButtonEnabled,
                    onLoginClicked = onLoginClicked,
                    onLoginChange = onLoginChange,
                )
            }
        }
        // The indicator is declared after the form inside the Box, so it draws above the form,
        // centered, whenever isLoading is true.
        if (uiModel.isLoading) LoadingView(Modifier.align(Alignment.Center))
    }
}

@Composable
private fun MagicLinkWaitingRoom(
    model: WaitingRoomUiModel,
    onResend: () -> Unit,
    onBack: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // This scope is tied to this composition and is used to run the back callback from the
    // button's click handler.
    val coroutineScope = rememberCoroutineScope()
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        BackButton(
            onBack = {
                focusManager.clearFocus()
                coroutineScope.launch { onBack.invoke() }
            },
        )
        NavigationBarText(stringResource(R.string.magic_link_screen_title), Modifier.align(Alignment.TopCenter).padding(top = 12.dp))
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = LocalElementMargin.current),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TitleText(text = stringResource(R.string.magic_link_waiting_room_title))

            Spacer(modifier = Modifier.height(24.dp))

            // The login from the waiting-room model is shown inside the annotated explanation
            // text.
            WaitingRoomAnnotatedString(login = model.login)

            Spacer(modifier = Modifier.height(24.dp))

            // The button's label and enabled state both come from model.resendButton. Clicking it
            // calls onResend, which MagicLinkView wires to the confirm callback.
            M360Button(
                onClick = onResend,
                text = model.resendButton.title,
                style = M360ButtonStyle.Primary,
                modifier = Modifier.fillMaxWidth().accessibilityId("resendMagicLink"),
                enabled = model.resendButton.isEnabled,
            )
        }
    }
}

/**
 * Preview entry that hands each sample from MagicLinkProvider to MagicLinkContentPreview.
 */
@Composable
private fun SmallPhonePreview(
    @PreviewParameter(MagicLinkProvider::class) data: PreviewParams.Data<MagicLinkUiModel>,
) {
    MagicLinkContentPreview(data)
}
