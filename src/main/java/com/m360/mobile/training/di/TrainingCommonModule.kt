package com.m360.mobile.training.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** Nothing to bind yet: the training mappers come with the modules of the features that use them. */
fun trainingCommonModule(): Module = module { }
