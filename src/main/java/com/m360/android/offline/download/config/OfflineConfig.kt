/*
 * Holds the Offline flag that logs each download step. The flag is off by default and stored under
 * the isDownloadLogEnabled key.
 */
package com.m360.android.offline.download.config

import com.m360.mobile.config.core.BooleanConfigParameter

object OfflineConfig {
    val isDownloadLogEnabled = BooleanConfigParameter(
        key = "isDownloadLogEnabled",
        default = false,
        title = "Log downloads",
        description = "When enabled, each step of a download is logged",
        category = "Offline"
    )
}
