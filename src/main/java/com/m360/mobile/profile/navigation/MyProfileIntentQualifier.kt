package com.m360.mobile.profile.navigation

import org.koin.core.qualifier.named

/** The Intent that opens the user's own profile. */
val myProfileIntentQualifier = named("myProfileIntent")
