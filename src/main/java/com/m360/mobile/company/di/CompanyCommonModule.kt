package com.m360.mobile.company.di

import org.koin.core.module.Module
import org.koin.dsl.module

/** Nothing to bind yet: CompanyDao comes with the database module. */
fun companyCommonModule(): Module = module { }
