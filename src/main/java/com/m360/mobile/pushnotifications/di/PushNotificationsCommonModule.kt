package com.m360.mobile.pushnotifications.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** Nothing to bind yet: push notifications go through the Batch SDK, set up by BatchManager. */
fun pushNotificationsCommonModule(): Module = module { }
