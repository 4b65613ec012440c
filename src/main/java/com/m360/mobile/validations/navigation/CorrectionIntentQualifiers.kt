package com.m360.mobile.validations.navigation

import org.koin.core.qualifier.named

/** The Intent that opens a correction, its id given as parameter. */
val correctionIntentQualifier = named("correctionIntent")

/** The Intent that opens the corrections to check. */
val correctionsIntentQualifier = named("correctionsIntent")
