/*
 * Holds a coroutine scope and the impersonation detail presenter, and declares no members of its
 * own.
 */
package com.m360.android.util

import com.m360.mobile.account.ui.ImpersonationDetailPresenter
import kotlinx.coroutines.CoroutineScope

class ImpersonationInformer(
    private val coroutineScope: CoroutineScope,
    private val detailPresenter: ImpersonationDetailPresenter,
)
