package com.m360.android.dashboard.ui.sendreminder.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.m360.android.dashboard.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.dashboard.core.boundary.SessionsRepository
import com.m360.mobile.dashboard.navigation.SendReminderNavigation
import com.m360.mobile.util.isSuccess
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** Confirms the reminder to the learners of a session, then sends it. */
class SendReminderDialogFragment : DialogFragment() {
    companion object {
        const val TAG = "SendReminderDialogFragment"
        private const val ARG_SESSION_ID = "sessionId"
        private const val ARG_USER_IDS = "userIds"

        fun newInstance(navigation: SendReminderNavigation) = SendReminderDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SESSION_ID, navigation.sessionId)
                putStringArrayList(ARG_USER_IDS, ArrayList(navigation.userIds))
            }
        }
    }

    private val repository: SessionsRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(inflater.context).apply {
            setContent { M360Theme { SendReminderView({ dismiss() }, ::send, Modifier.fillMaxWidth()) } }
        }

    private fun send() {
        val args = requireArguments()
        val context = requireContext().applicationContext
        lifecycleScope.launch {
            val result = repository.sendReminder(args.getString(ARG_SESSION_ID)!!, args.getStringArrayList(ARG_USER_IDS)!!)
            Toast.makeText(context, if (result.isSuccess()) R.string.reminder_sent else R.string.reminder_not_sent, Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }
}

@Composable
internal fun SendReminderView(onClose: () -> Unit, onSendReminder: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) {
            Image(painterResource(R.drawable.ic_cross), stringResource(R.string.close), Modifier.size(13.dp))
        }
        Text(stringResource(R.string.send_a_reminder), color = M360Theme.colors.onBackgroundNight, style = M360Theme.typography.smallTitle)
        Text(stringResource(R.string.send_reminder_message), color = M360Theme.colors.onBackgroundStar, style = M360Theme.typography.bodyRegular)
        M360Button(onClick = onSendReminder, text = stringResource(R.string.send_reminder), style = M360ButtonStyle.Primary)
    }
}
