/*
 * Destinations for a slot's location, sent to a LocationNavigator. Address holds plain address
 * text and VirtualLink holds a URL.
 */
package com.m360.mobile.classroom.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** Where a slot is held: an address to show on a map, or the link of a virtual room. */
sealed class LocationNavigation : Navigation() {
    data class Address(val address: String) : LocationNavigation()

    data class VirtualLink(val url: String) : LocationNavigation()
}

interface LocationNavigator : Navigator<LocationNavigation>
