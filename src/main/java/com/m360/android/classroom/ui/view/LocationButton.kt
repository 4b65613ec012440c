package com.m360.android.classroom.ui.view

import androidx.compose.foundation.clickable
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.ui.ClassroomUiModel

sealed class Location {
    data class InPerson(val address: String) : Location()

    data class Virtual(val link: String) : Location()
}

/** The slot's address or link, underlined: a tap opens it on a map or in the browser. */
@Composable
fun LocationButton(location: Location, onLocation: (LocationNavigation) -> Unit, modifier: Modifier = Modifier) {
    val (text, navigation) = when (location) {
        is Location.InPerson -> location.address to LocationNavigation.Address(location.address)
        is Location.Virtual -> location.link to LocationNavigation.VirtualLink(location.link)
    }
    Text(
        text,
        modifier.clickable { onLocation(navigation) },
        color = M360Theme.colors.foregroundBrandDefault,
        style = M360Theme.typography.mediumCaptionRegular,
        textDecoration = TextDecoration.Underline,
    )
}

@Composable
internal fun RsvpView(rsvp: ClassroomUiModel.RSVP, modifier: Modifier = Modifier) = Text(rsvp.text, modifier)
