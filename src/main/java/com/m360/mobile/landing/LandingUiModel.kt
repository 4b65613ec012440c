package com.m360.mobile.landing

import com.m360.mobile.design.ErrorUiModel

/**
 * The landing screen: a link being resolved, or the error that stopped it.
 */
data class LandingUiModel(
    val isRetrievingDeeplinkUrl: Boolean,
    val errorUiModel: ErrorUiModel?,
)
