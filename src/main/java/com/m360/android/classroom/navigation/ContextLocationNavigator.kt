package com.m360.android.classroom.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.navigation.LocationNavigator

/** Opens an address in the maps app, a virtual room's link in the browser. */
class ContextLocationNavigator(private val activity: Activity) : LocationNavigator {
    override fun navigate(navigation: LocationNavigation) {
        val uri = when (navigation) {
            is LocationNavigation.Address -> Uri.parse("geo:0,0?q=" + Uri.encode(navigation.address))
            is LocationNavigation.VirtualLink -> Uri.parse(navigation.url)
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
