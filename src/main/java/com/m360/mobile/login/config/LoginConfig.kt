/*
 * Three config parameters of the Login category, each with a key, default, title and description:
 * two string ids and one flag.
 */
package com.m360.mobile.login.config

import com.m360.mobile.config.core.BooleanConfigParameter
import com.m360.mobile.config.core.StringConfigParameter

/** What a build signs into; empty ids: none is fixed. */
object LoginConfig {
    val ssoGroupId = StringConfigParameter(
        key = "ssoGroupId",
        default = "",
        title = "SSO group id",
        description = "The SSO group the app signs into",
        category = "Login"
    )

    val companyId = StringConfigParameter(
        key = "companyId",
        default = "",
        title = "Company id",
        description = "The company the app signs into",
        category = "Login"
    )

    /**
     * Defaults to false, so the notice stays hidden unless the config turns it on.
     */
    val isSelfRegistrationNoticeVisible = BooleanConfigParameter(
        key = "isSelfRegistrationNoticeVisible",
        default = false,
        title = "Show the self registration notice",
        description = "When enabled, the login screen tells how to register",
        category = "Login"
    )
}
