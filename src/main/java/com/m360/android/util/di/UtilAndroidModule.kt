package com.m360.android.util.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** Nothing to bind yet: the util classes that Android supplies come through utilCommonModule. */
fun utilAndroidModule(): Module = module { }
