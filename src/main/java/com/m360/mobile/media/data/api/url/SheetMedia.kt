/*
 * Builds a sheet's PDF url, for example apiUrl + "/sheets/s1/pdf?course=c1&lang=en".
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.util.Id

object SheetMedia {
    fun getPdfUrl(apiUrl: String, sheetId: Id<*>, courseId: Id<*>, language: String): String =
        "$apiUrl/sheets/${sheetId.raw}/pdf?course=${courseId.raw}&lang=$language"
}
