/*
 * Course feature flags. The one here is off by default, so the download it enables stays disabled
 * unless a source sets it.
 */
package com.m360.mobile.course.config

import com.m360.mobile.config.core.BooleanConfigParameter

object CourseConfig {
    val isRusticiLinearPathOfflineEnabled = BooleanConfigParameter(
        key = "isRusticiLinearPathOfflineEnabled",
        default = false,
        title = "Enable Rustici courses offline in linear paths",
        description = "When enabled, Rustici courses of linear paths can be downloaded",
        category = "Features"
    )
}
