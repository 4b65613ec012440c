/*
 * A Koin module declaring both presenters as factories, so each injection gets a new instance.
 */
package com.m360.android.util.di

import com.m360.mobile.account.ui.ImpersonationDetailPresenter
import com.m360.mobile.account.ui.LegalAgreementsPresenter
import org.koin.core.module.Module
import org.koin.dsl.module

/** The presenters the informers take; the other util classes come through utilCommonModule. */
fun utilAndroidModule(): Module = module {
    factory { ImpersonationDetailPresenter() }
    factory { LegalAgreementsPresenter() }
}
