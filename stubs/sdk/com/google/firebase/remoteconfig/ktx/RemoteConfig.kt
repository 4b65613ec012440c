// Stands in for Firebase Remote Config's Kotlin extensions (com.google.firebase.remoteconfig.ktx),
// not served: the app's one instance.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

private val instance = FirebaseRemoteConfig()

/**
 * Unlike the SDK's, needs no initialized FirebaseApp.
 */
val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = instance
