/*
 * Renders one attendance slot as a column spaced 10dp apart: a title, a date row, a location row
 * and, when present, an instructor row. SlotView reads the fields of the slot model and hands each
 * one to a private row composable. The location row uses isHyperlink to pick both its icon and the
 * Location variant, and passes onLocation unchanged to LocationButton. A preview draws a sample
 * slot inside M360Theme.
 */
package com.m360.android.classroom.ui.view.checkin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.m360.android.classroom.R
import com.m360.android.classroom.ui.view.Location
import com.m360.android.classroom.ui.view.LocationButton
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.ui.checkIn.AttendanceSlotUiModel

@Composable
fun SlotView(
    slot: AttendanceSlotUiModel,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Title(slot.title)
        SlotViewItem(
            painter = painterResource(R.drawable.ic_clock),
            text = slot.date
        )
        LocationViewItem(
            location = slot.location,
            onLocation = onLocation,
            isHyperlink = slot.isHyperlink
        )
        // The instructor row appears only when the value is neither null nor empty, so both null
        // and "" hide it, while a whitespace-only name still renders.
        slot.instructor?.takeIf { it.isNotEmpty() }?.let { text ->
            SlotViewItem(
                painter = painterResource(R.drawable.ic_trainer),
                text = text
            )
        }
    }
}

@Composable
private fun Title(title: String) {
    // Long titles stop at two lines and end with an ellipsis, so the rows below keep their place.
    Text(
        text = title,
        color = M360Theme.colors.onBackgroundNight,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = M360Theme.typography.mediumCaptionBold
    )
}

@Composable
private fun SlotViewItem(painter: Painter, text: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The row text also serves as the content description. ContentScale.Inside inside a 20dp
        // box shrinks larger drawables but never enlarges smaller ones.
        Image(
            painter = painter,
            contentDescription = text,
            modifier = Modifier.size(20.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(M360Theme.colors.onBackgroundSilver)
        )
        Text(
            text = text,
            color = M360Theme.colors.onBackgroundDove,
            style = M360Theme.typography.mediumCaptionRegular
        )
    }
}

/**
 * isHyperlink defaults to false, giving the in-person form, though SlotView always passes the
 * model's flag.
 */
@Composable
private fun LocationViewItem(
    location: String,
    onLocation: (LocationNavigation) -> Unit,
    isHyperlink: Boolean = false
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = mapLocationIcon(isHyperlink),
            contentDescription = location,
            modifier = Modifier.size(20.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(M360Theme.colors.onBackgroundSilver)
        )

        // The same flag that chose the icon picks the Location variant, so a link icon always goes
        // with Location.Virtual and a pin icon with Location.InPerson.
        LocationButton(
            location = if (isHyperlink) {
                Location.Virtual(location)
            } else Location.InPerson(location),
            onLocation = onLocation
        )
    }
}

@Composable
private fun mapLocationIcon(isHyperlink: Boolean): Painter {
    return if (isHyperlink) {
        painterResource(R.drawable.ic_link)
    } else {
        painterResource(R.drawable.ic_pin_location)
    }
}

/**
 * The sample sets isHyperlink to true, so the street-address text is drawn with the link icon and
 * wrapped as Location.Virtual.
 */
@Preview
@Composable
private fun SlotPreview() {
    M360Theme {
        SlotView(
            slot = AttendanceSlotUiModel(
                id = "AN-8A61D",
                title = "AUT01 - Automatically",
                date = "June 05 2024 - 09:00 AM to 01:00 PM",
                location = "12 Sample Road, Exampletown, 00000",
                instructor = "Alex Sample",
                isHyperlink = true
            ),
            onLocation = {}
        )
    }
}
