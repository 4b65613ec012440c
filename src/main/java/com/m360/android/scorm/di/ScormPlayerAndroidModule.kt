package com.m360.android.scorm.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** The SCORM courses are played by the Rustici page (rusticiAndroidModule): nothing of their own here yet. */
fun scormPlayerAndroidModule(): Module = module { }
