/*
 * Koin module that makes a new ErrorUiModelMapper for each injection.
 */
package com.m360.mobile.design.di

import com.m360.mobile.design.ErrorUiModelMapper
import org.koin.dsl.module

fun designCommonModule() = module {
    factory { ErrorUiModelMapper() }
}
