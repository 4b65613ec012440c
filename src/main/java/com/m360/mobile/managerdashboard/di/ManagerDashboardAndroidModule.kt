package com.m360.mobile.managerdashboard.di

import org.koin.dsl.module

/** The dashboard's Android side needs no definition of its own: its screens resolve from [managerDashboardCommonModule]. */
fun managerDashboardAndroidModule() = module { }
