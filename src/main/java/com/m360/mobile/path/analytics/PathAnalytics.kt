/*
 * Forwards path-player and path-homepage analytics events to the injected AnalyticsManager; each
 * event class builds its fixed event name and property map at construction, so callers create an
 * event and pass it to the matching method.
 */
package com.m360.mobile.path.analytics

import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.analytics.core.entity.AnalyticsEvent
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

class PathAnalytics(
    private val analytics: AnalyticsManager,
) {
    fun onLanguageChange(event: LanguageChangedEvent) {
        analytics.logEvent(event)
    }

    fun onUnrolledDisabledClicked(event: UnrolledDisabledEvent) {
        analytics.logEvent(event)
    }

    /**
     * The session id is optional here and is logged as a null property when absent.
     */
    class LanguageChangedEvent(
        userId: Id<User>,
        pathId: Id<Path>,
        pathSessionId: Id<PathSession>?,
        formerLanguageSelected: String,
        newLanguageSelected: String,
    ) : AnalyticsEvent(
            "paths - switch path language in path player",
            mapOf(
                "userId" to userId.raw,
                "pathId" to pathId.raw,
                "pathSessionId" to pathSessionId?.raw,
                "formerLanguageSelected" to formerLanguageSelected,
                "newLanguageSelected" to newLanguageSelected,
            ),
        )

    /**
     * Unlike the language event, every identifier is required and no user id is recorded; the
     * company name is sent alongside its id.
     */
    class UnrolledDisabledEvent(
        pathId: Id<Path>,
        pathSessionId: Id<PathSession>,
        companyId: Id<Company>,
        companyName: String,
    ) : AnalyticsEvent(
            "mobile - path homepage - clicked on disabled button to unenroll",
            mapOf(
                "pathId" to pathId.raw,
                "pathSessionId" to pathSessionId.raw,
                "companyId" to companyId.raw,
                "companyName" to companyName,
            ),
        )
}
