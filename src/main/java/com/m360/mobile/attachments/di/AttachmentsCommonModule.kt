/*
 * Koin wiring for attachments: a new file size check on each lookup, built with its default limit.
 */
package com.m360.mobile.attachments.di

import com.m360.mobile.attachments.core.interactor.ValidateFileSizeInteractor
import org.koin.core.module.Module
import org.koin.dsl.module

fun attachmentsCommonModule(): Module = module {
    factory { ValidateFileSizeInteractor() }
}
