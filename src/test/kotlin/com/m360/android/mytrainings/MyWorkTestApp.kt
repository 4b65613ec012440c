package com.m360.android.mytrainings

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.managerdashboard.config.ManagerDashboardConfig
import com.m360.stub.ApiStandIn

/** The app pointed at [standIn], signed in as its user-1, the team dashboard's flag on. */
class MyWorkTestApp(standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        // Only defaults are set, so the flag reads true as long as no fetched config overrides the
        // key.
        Firebase.remoteConfig.setDefaultsAsync(mapOf(ManagerDashboardConfig.isManagerDashboardEnabled.key to true))
    }
}
