/*
 * Maps landing failures to ui models that all stop the link spinner: a generic error, an expired
 * link, or an account without access.
 */
package com.m360.mobile.landing

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.error.M360Error

/** The errors of a link that landing could not open, each with its action. */
class LandingUiModelMapper(private val errorUiModelMapper: ErrorUiModelMapper) {

    fun getUiModel(error: M360Error): LandingUiModel =
        LandingUiModel(isRetrievingDeeplinkUrl = false, errorUiModel = errorUiModelMapper.mapError(error))

    /**
     * Both fixed errors offer the same continue action, keyed by resource name.
     */
    fun getExpiredDeepLinkUiModel(): LandingUiModel = LandingUiModel(
        isRetrievingDeeplinkUrl = false,
        errorUiModel = errorUiModelMapper.mapToUiModel("deep_link_expired_link", actionNameRes = "landing_continue"),
    )

    /**
     * accountMail is the only format argument of the no-access message.
     */
    fun getVisibilityErrorUiModel(accountMail: String): LandingUiModel = LandingUiModel(
        isRetrievingDeeplinkUrl = false,
        errorUiModel = errorUiModelMapper.mapToUiModel(
            "landing_deep_link_no_access_account",
            formatArgs = listOf(accountMail),
            actionNameRes = "landing_continue",
        ),
    )
}
