/*
 * Declares the boolean config flag that ChallengeHomePresenter reads on every load, before it
 * requests any challenge.
 */
package com.m360.mobile.challenge.config

import com.m360.mobile.config.core.BooleanConfigParameter

object ChallengeConfig {
    /** Defaults to true, so challenges show unless a build or the remote config switches them off. */
    val isChallengeEnabled = BooleanConfigParameter(
        key = "isChallengeEnabled",
        default = true,
        title = "Enable challenges",
        description = "When enabled, challenges are offered",
        category = "Features"
    )
}
