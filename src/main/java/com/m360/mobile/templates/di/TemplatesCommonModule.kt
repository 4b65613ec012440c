package com.m360.mobile.templates.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** Nothing to bind yet: the forum's templates come with the forum. */
fun templatesCommonModule(): Module = module { }
