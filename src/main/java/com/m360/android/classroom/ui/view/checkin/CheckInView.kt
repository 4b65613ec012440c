package com.m360.android.classroom.ui.view.checkin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.classroom.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.ui.checkIn.CheckInUiModel

/** The slot, and the secret code field that checks the learner in. */
@Composable
fun CheckInView(
    checkInUiModel: CheckInUiModel,
    onSecretCodeUpdated: () -> Unit,
    onSecretCodeValidated: (String) -> Unit,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier,
) = when (checkInUiModel) {
    is CheckInUiModel.Secret -> Column(modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        var code by remember(checkInUiModel.value) { mutableStateOf(checkInUiModel.value) }
        SlotView(checkInUiModel.slot, onLocation, Modifier.fillMaxWidth())
        OutlinedTextField(
            value = code,
            onValueChange = { code = it; onSecretCodeUpdated() },
            label = { Text(stringResource(R.string.attendance_sheet_secret_code)) },
            isError = checkInUiModel.error != null,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        checkInUiModel.error?.let { Text(it, color = M360Theme.colors.error) }
        M360Button(
            onClick = { onSecretCodeValidated(code) },
            text = stringResource(R.string.attendance_sheet_check_in),
            style = M360ButtonStyle.Primary,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
