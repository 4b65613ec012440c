package com.m360.android.sharedmode.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** The job services resolve what they run from sharedModeCommonModule; nothing of the platform's own is needed yet. */
fun sharedModeAndroidModule(): Module = module { }
