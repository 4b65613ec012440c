package com.m360.android.forum

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.forum.config.ForumConfig
import com.m360.stub.ApiStandIn

/** The app on the stand-in, signed in as user-1, with the translation flag on. */
class ForumTestApp(val standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        Firebase.remoteConfig.setDefaultsAsync(mapOf(ForumConfig.isAutomatedTranslationEnabled.key to true))
    }
}
