package com.m360.android.achievements.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** The achievements' Android definitions; the update mappers go through achievementsCommonModule. */
fun achievementsAndroidModule(): Module = module { }
