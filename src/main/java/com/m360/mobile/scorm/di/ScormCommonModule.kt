package com.m360.mobile.scorm.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** The SCORM attempts' stores are bound in databaseCommonModule: nothing of their own here yet. */
fun scormCommonModule(): Module = module { }
