/*
 * Renders one session as a card: a warning-coloured end date, a title, a small circular progress
 * indicator with a message about learners to revive, and a row of action buttons. SessionView
 * receives text that is already formatted and a raw progress value, and does no computing of its
 * own. It stacks four private composables top to bottom with fixed spacers between them. Both
 * button clicks go straight to the caller's callbacks. A preview renders the card with sample
 * values inside the theme.
 */
package com.m360.android.dashboard.ui.mysessions.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.dashboard.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.M360CircularProgressIndicator
import com.m360.android.design.compose.theme.M360Theme

@Composable
internal fun SessionView(
    endDate: AnnotatedString,
    title: String,
    learnersToReviveMessage: AnnotatedString,
    learnersToRevivePercentage: Float,
    isSendReminderEnabled: Boolean,
    onSeeMore: () -> Unit,
    onSendReminder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first and fillMaxWidth is chained after it, so the card always
    // spans the available width.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = M360Theme.colors.backgroundWhite,
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The spacers are 12, 32 and 24 dp, so the block of learners to revive sits farther
            // from the title than from the buttons.
            EndDate(endDate)
            Spacer(Modifier.height(12.dp))
            Title(title)
            Spacer(Modifier.height(32.dp))
            LearnersToRevive(learnersToRevivePercentage, learnersToReviveMessage)
            Spacer(Modifier.height(24.dp))
            ActionButtons(isSendReminderEnabled, onSeeMore, onSendReminder)
        }
    }
}

@Composable
private fun EndDate(endDate: AnnotatedString) {
    Text(
        text = endDate,
        color = M360Theme.colors.warning,
        style = M360Theme.typography.bodyRegular,
    )
}

@Composable
private fun Title(title: String) {
    // Titles longer than three lines are cut and end with an ellipsis, which keeps card heights
    // bounded.
    Text(
        text = title,
        color = M360Theme.colors.onBackgroundNight,
        style = M360Theme.typography.smallTitle,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
    )
}

/**
 * The ColumnScope receiver means this can only be called inside a Column, so its three children
 * join the caller's vertical stack and need no container of their own.
 */
@Composable
private fun ColumnScope.LearnersToRevive(percentage: Float, message: AnnotatedString) {
    // The percentage is handed on unchanged as the progress value.
    M360CircularProgressIndicator(
        progress = percentage,
        modifier = Modifier.size(20.dp),
    )

    Spacer(Modifier.height(8.dp))

    Text(
        text = message,
        color = M360Theme.colors.onBackgroundStar,
        style = M360Theme.typography.bodyRegular,
    )
}

@Composable
private fun ActionButtons(
    isSendReminderEnabled: Boolean,
    onSeeMore: () -> Unit,
    onSendReminder: () -> Unit
) {
    // SpaceBetween puts see-more at the start and the reminder at the end; with only one child,
    // see-more stays at the start.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        M360Button(
            onClick = onSeeMore,
            text = stringResource(R.string.see_more),
            style = M360ButtonStyle.Secondary,
        )
        // When disabled, the reminder button is left out entirely rather than shown greyed out.
        if (isSendReminderEnabled) {
            M360Button(
                onClick = onSendReminder,
                text = stringResource(R.string.send_a_reminder),
                style = M360ButtonStyle.Tertiary,
            )
        }
    }
}

@Preview
@Composable
private fun SessionPreview() {
    M360Theme {
        // The callbacks are empty because a preview has no click handling.
        SessionView(
            endDate = buildAnnotatedString { append("Ends 31/03/2023") },
            title = "Learning effectively with the 7Cs technique for leaders",
            learnersToReviveMessage = buildAnnotatedString { append("0 learners to revive") },
            learnersToRevivePercentage = 0F,
            isSendReminderEnabled = true,
            onSeeMore = {},
            onSendReminder = {},
        )
    }
}
