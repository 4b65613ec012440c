/*
 * Draws one row of a user breakdown list: a portrait, the user's name above a progress and score
 * caption, and a bell button pushed to the far end. UserProgressView lays out the row and passes
 * its arguments down to three private composables. It holds no state, so the bell's look follows
 * isSelectedForReminder from the caller, and a tap only calls onSelectForReminder.
 */
package com.m360.android.dashboard.ui.userbreakdown.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.dashboard.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.user.ui.image.UserPortraitView
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

@Composable
internal fun UserProgressView(
    userPortrait: UserPortrait,
    name: String,
    progressPercent: Int,
    scorePercent: Int,
    isSelectedForReminder: Boolean,
    onSelectForReminder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
    ) {
        // Padding comes before size, so the portrait is drawn at 32dp with 16dp of space on each
        // side, taking 64dp of the row in total.
        UserPortraitView(
            userPortrait,
            name,
            Modifier
                .padding(16.dp)
                .size(32.dp),
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier,
        ) {
            Title(name)
            Subtitle(progressPercent, scorePercent)
        }
        // The weighted spacer takes all width left in the row, so the bell stays at the end
        // however short the name and caption are.
        Spacer(modifier = Modifier.weight(1f))
        SelectForSendReminderIcon(
            isSelectedForReminder, onSelectForReminder
        )
    }
}

@Composable
private fun Title(name: String) {
    Text(
        text = name,
        color = M360Theme.colors.onBackgroundNight,
        style = M360Theme.typography.bodyBold
    )
}

@Composable
private fun Subtitle(progressPercent: Int, scorePercent: Int) {
    // Joins the progress label, the progress percent in bold, a bullet separator, the score label
    // and the score percent in bold; with 80 and 60, R.string.percent is formatted once with 80
    // and once with 60.
    val text = buildAnnotatedString {
        append(stringResource(R.string.progress))
        append(" ")
        withStyle(SpanStyle(fontWeight = FontWeight.W700)) {
            append(stringResource(R.string.percent, progressPercent))
        }
        append(" \u2022 ")
        append(stringResource(R.string.score))
        append(" ")
        withStyle(SpanStyle(fontWeight = FontWeight.W700)) {
            append(stringResource(R.string.percent, scorePercent))
        }
    }
    Text(
        text = text,
        color = M360Theme.colors.onBackgroundStar,
        style = M360Theme.typography.mediumCaptionRegular
    )
}

@Composable
private fun SelectForSendReminderIcon(
    isSelectedForReminder: Boolean,
    onSelectForReminder: () -> Unit,
) {
    IconButton(
        modifier = Modifier
            .padding(end = 4.dp)
            .size(48.dp),
        onClick = onSelectForReminder
    ) {
        // Selection only swaps the drawable; the content description is the same in both states.
        val iconRes = if (isSelectedForReminder) R.drawable.ic_ring_bell_fill
        else R.drawable.ic_ring_bell
        Image(
            painter = painterResource(iconRes),
            contentDescription = stringResource(R.string.select_to_send_reminder),
            contentScale = ContentScale.None
        )
    }
}

/**
 * Previews an unselected row with a portrait built from an id and two null fields.
 */
@Preview
@Composable
private fun UserProgressPreview() {
    M360Theme {
        UserProgressView(
            userPortrait = UserPortrait(MediaContent(Id<Any>("user1"), null, null)),
            name = "User",
            progressPercent = 80,
            scorePercent = 60,
            isSelectedForReminder = false,
            onSelectForReminder = {},
        )
    }
}
