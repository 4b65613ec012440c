/*
 * Draws the sign-up form and turns its input into an AccountCreationForm for the caller. The names
 * and the password are kept in saveable local state, so they survive recreation. Consent, errors,
 * loading and the flagged user come from the ui model. The caller checks the form it gets from the
 * create button and answers with a new ui model, whose field, password, consent or general errors
 * then show under the matching controls.
 */
package com.m360.android.login.ui.accountcreation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.login.ui.login.component.TitleText
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.login.ui.accountcreation.model.AccountCreationForm
import com.m360.mobile.login.ui.accountcreation.model.AccountCreationUiModel

/** The sign-up form: names, password, consent to the terms (readable at [onUrlClick]), create. */
@Composable
fun AccountCreationView(
    uiModel: AccountCreationUiModel,
    onConsentChange: (Boolean) -> Unit,
    onUrlClick: (String) -> Unit,
    onCreateAccountClick: (AccountCreationForm) -> Unit,
) {
    var firstName by rememberSaveable { mutableStateOf("") }
    var lastName by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // Every control is locked while a request runs or when the user is flagged.
    val enabled = !uiModel.isLoading && !uiModel.isUserFlagged
    // Read here because stringResource is composable and cannot be called inside the onClick
    // lambda.
    val termsUrl = stringResource(R.string.account_creation_terms_url)
    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            TitleText(stringResource(R.string.account_creation_title), Modifier.fillMaxWidth())
            // The error in firstField goes under the first name, and the one in secondField goes
            // under the last name.
            Field(stringResource(R.string.account_creation_first_name), firstName, uiModel.firstField, enabled, "firstName") { firstName = it }
            Field(stringResource(R.string.account_creation_last_name), lastName, uiModel.secondField, enabled, "lastName") { lastName = it }
            // The password is masked and asks the keyboard for its password layout.
            TextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth().accessibilityId("password"),
                enabled = enabled,
                isError = uiModel.passwordRequirements != null,
                singleLine = true,
                placeholder = { Text(stringResource(R.string.prompt_password)) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                colors = TextFieldDefaults.textFieldColors(backgroundColor = M360Theme.colors.backgroundWhite),
            )
            // Shows the password requirements text when the model has one, and nothing when it is
            // null.
            ErrorText(uiModel.passwordRequirements)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The box shows the model's consent rather than local state, so a tick only sticks
                // once the caller updates the model.
                Checkbox(uiModel.consent, onConsentChange, Modifier.accessibilityId("consent"), enabled = enabled)
                Text(stringResource(R.string.account_creation_consent), color = M360Theme.colors.foregroundNeutralBold)
            }
            TextButton(onClick = { onUrlClick(termsUrl) }) { Text(stringResource(R.string.account_creation_terms)) }
            ErrorText(uiModel.consentError)
            // A general error from the model comes first; only when there is none does a flagged
            // user see the flagged message.
            ErrorText(uiModel.error ?: stringResource(R.string.account_creation_user_flagged).takeIf { uiModel.isUserFlagged })
            M360Button(
                onClick = { onCreateAccountClick(AccountCreationForm(firstName, lastName, password)) },
                text = stringResource(R.string.account_creation_create),
                style = M360ButtonStyle.Primary,
                modifier = Modifier.fillMaxWidth().accessibilityId("createAccount"),
                enabled = enabled,
            )
        }
        // Drawn after the column inside the Box, so the spinner lies over the centre of the form.
        if (uiModel.isLoading) LoadingView(Modifier.align(Alignment.Center))
    }
}

@Composable
private fun Field(prompt: String, value: String, error: String?, enabled: Boolean, tag: String, onChange: (String) -> Unit) {
    EditText(
        modifier = Modifier.fillMaxWidth().accessibilityId(tag),
        prompt = prompt,
        value = value,
        enabled = enabled,
        onValueChange = onChange,
        isError = error != null,
        singleLine = true,
    )
    ErrorText(error)
}

@Composable
private fun ErrorText(text: String?) {
    // Nothing is drawn for a null text, so callers can pass their errors as they are.
    text?.let { Text(it, color = M360Theme.colors.error, style = M360Theme.typography.mediumCaptionRegular) }
}
