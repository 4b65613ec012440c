package com.m360.android.ui.course.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** The course screen takes its presenter from playerCommonModule and its navigators from navigationAndroidModule. */
fun courseFragmentModule(): Module = module { }
