package com.m360.android.analytics.core

import org.koin.core.module.Module
import org.koin.dsl.module

/** Nothing Android-side to bind yet: the analytics service comes through analyticsCommonModule. */
fun analyticsAndroidModule(): Module = module { }
