/*
 * A session listener that triggers a remote config fetch and activation on every app start;
 * creation, login and logout do nothing.
 */
package com.m360.android.util

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.m360.mobile.account.core.boundary.SessionListener

/** Fetches the remote config values at each app start. */
class RemoteConfigManager : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() {
        // The returned task is not awaited, so the callback returns before any values arrive.
        Firebase.remoteConfig.fetchAndActivate()
    }

    override suspend fun onLogin() = Unit

    override suspend fun onLogout() = Unit
}
