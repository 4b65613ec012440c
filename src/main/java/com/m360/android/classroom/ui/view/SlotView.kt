/*
 * Renders one classroom slot as a Compose block with a title, a date row, an optional location
 * row, an optional status and an optional RSVP section below a divider. SlotView lays out the
 * parts and hands each row to IconAndText or IconAndLocationButton. StatusView picks how the
 * status is drawn from the State subtype. Taps on the location reach the caller through the
 * onLocation callback. buildSlotUiModelForPreview builds a sample Slot with fixed text and an
 * in-person location, and takes the status from its caller.
 */
package com.m360.android.classroom.ui.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.classroom.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.ui.ClassroomUiModel.RSVP
import com.m360.mobile.classroom.ui.ClassroomUiModel.Slot
import com.m360.mobile.classroom.ui.ClassroomUiModel.Slot.State
import com.m360.mobile.util.toId

@Composable
fun SlotView(
    uiModel: Slot,
    rsvp: RSVP?,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer column takes the caller's modifier plus 16dp of top padding. Only the inner column
    // is inset horizontally, so the divider below spans the full width while the text stays inset.
    Column(modifier = modifier.padding(top = 16.dp)) {
        // spacedBy puts 8dp between the children that are actually emitted, so a missing location
        // or state leaves no gap.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = uiModel.title,
                color = M360Theme.colors.onBackgroundNight,
                style = M360Theme.typography.mediumCaptionBold
            )
            IconAndText(R.drawable.ic_clock, R.string.content_description_dates, uiModel.date)
            // A null location drops the whole row.
            uiModel.location?.let {
                IconAndLocationButton(
                    it.icon,
                    R.string.content_description_location,
                    it.address,
                    onLocation,
                    isVirtual = it.isVirtual
                )
            }
            // A null state leaves out the status entirely.
            uiModel.state?.let {
                StatusView(it)
            }
        }
        // Both branches begin with a 16dp spacer. With an RSVP, the section below it is 16dp, a
        // 1dp divider, 8dp, the RSVP view inset 16dp on each side, then 8dp.
        if (rsvp == null) {
            Spacer(Modifier.height(16.dp))
        } else {
            Spacer(Modifier.height(16.dp))
            Divider(color = M360Theme.colors.divider, thickness = 1.dp)
            Spacer(Modifier.height(8.dp))
            RsvpView(rsvp, Modifier.padding(horizontal = 16.dp))
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
internal fun IconAndText(iconRes: Int, contentDescriptionRes: Int, text: String, modifier: Modifier = Modifier) {
    // Top alignment keeps the icon level with the first line when the text wraps onto several
    // lines.
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // The icon is fixed at 20dp and tinted silver whatever colours the drawable has, and its
        // description comes from the given string resource.
        Image(
            painter = painterResource(iconRes),
            contentDescription = stringResource(contentDescriptionRes),
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(M360Theme.colors.onBackgroundSilver)
        )
        Text(
            text,
            modifier = Modifier.padding(start = 10.dp),
            color = M360Theme.colors.onBackgroundDove,
            style = M360Theme.typography.mediumCaptionRegular
        )
    }
}

@Composable
private fun IconAndLocationButton(
    iconRes: Int,
    contentDescriptionRes: Int,
    text: String,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier,
    isVirtual: Boolean = false
) {
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = stringResource(contentDescriptionRes),
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(M360Theme.colors.onBackgroundSilver)
        )
        // The same text is wrapped as Location.Virtual or Location.InPerson depending on
        // isVirtual. LocationButton receives onLocation along with it.
        LocationButton(
            if (isVirtual) Location.Virtual(text) else Location.InPerson(text),
            onLocation,
            Modifier.padding(start = 10.dp)
        )
    }
}

@Composable
private fun StatusView(state: State) {
    // WithAction becomes a tappable M360Button wired to state.onTap, with its colours converted
    // through toCompose and Color.Transparent as the last colour. WithoutAction becomes a static
    // icon and label. Both upper-case the text.
    when (state) {
        is State.WithAction -> M360Button(
            state.onTap,
            state.text.uppercase(),
            Modifier.padding(top = 8.dp),
            state.textColor.toCompose(),
            state.backgroundColor.toCompose(),
            Color.Transparent
        )

        is State.WithoutAction -> StatusViewWithoutAction(
            state.icon,
            state.text.uppercase(),
            state.color.toCompose(),
            Modifier.padding(start = 1.dp, top = 16.dp)
        )
    }
}

@Composable
private fun StatusViewWithoutAction(@DrawableRes iconRes: Int, text: String, color: Color, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The icon is tinted with the same colour as the label, so a single state colour drives
        // both.
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            colorFilter = ColorFilter.tint(color)
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 6.dp),
            color = color,
            style = M360Theme.typography.mediumCaptionBold
        )
    }
}

@Preview
@Composable
private fun IconAndTextPreview() {
    M360Theme {
    }
}

/**
 * The location is built with false as its last argument, and the shared preview model always takes
 * the in-person path in IconAndLocationButton.
 */
internal fun buildSlotUiModelForPreview(state: State) = Slot(
    id = "id".toId(),
    title = "Classroom slot",
    date = "Du 21 mars au 31 juillet 2020",
    location = Slot.Location(
        R.drawable.ic_pin_location,
        "Sample room, 12 example street, 00000 Exampleville",
        false
    ),
    state = state
)

@Preview
@Composable
private fun SlotWithActionPreview() {
    M360Theme {
    }
}

@Preview
@Composable
private fun SlotWithoutActionRSVPPreview() {
    M360Theme {
    }
}

@Preview
@Composable
private fun SlotWithoutActionPreview() {
    M360Theme {
    }
}
