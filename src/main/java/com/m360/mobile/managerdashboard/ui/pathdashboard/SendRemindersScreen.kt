/*
 * Lets the manager pick which learners to remind and hands the chosen ids back through
 * onSendReminders. The selection is a set of ids kept in Compose state. Tapping a row or its
 * checkbox toggles one id, and the button sends the picked ids in list order.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.BackButton
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.managerdashboard.R
import com.m360.android.util.ui.TopBar

/** The learners who may be reminded, all selected at first, and the send button. */
@Composable
internal fun SendRemindersScreen(
    remindableUsers: List<PathDashboardUiModel.RemindableUser>,
    onBack: () -> Unit,
    onSendReminders: (List<String>) -> Unit,
) {
    // Keyed on the list, so a new list of users resets the selection to everyone.
    val selected = remember(remindableUsers) { mutableStateOf(remindableUsers.map { it.id }.toSet()) }
    Column(Modifier.fillMaxWidth()) {
        TopBar(
            title = { Text(stringResource(R.string.dashboard_send_reminders), style = M360Theme.typography.label) },
            leading = { BackButton(onBack) },
        )
        remindableUsers.forEach { user ->
            val toggle = { selected.value = if (user.id in selected.value) selected.value - user.id else selected.value + user.id }
            Row(Modifier.fillMaxWidth().clickable(onClick = toggle).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(user.id in selected.value, { toggle() })
                Text(user.name, style = M360Theme.typography.bodyRegular)
            }
        }
        // Ids are sent in remindableUsers' order, not the set's. The button is disabled when
        // nothing is selected, so the list sent is never empty.
        TextButton(
            onClick = { onSendReminders(remindableUsers.map { it.id }.filter { it in selected.value }) },
            enabled = selected.value.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        ) { Text(stringResource(R.string.dashboard_send_reminders_confirm)) }
    }
}
