/*
 * Defines the destinations within a path flow, each a data class carrying the identifiers its
 * screen needs.
 */
package com.m360.mobile.path.navigation

import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.Navigation

sealed class PathNavigation : Navigation() {
    /**
     * Every destination exposes its path id, so handlers can read it without matching the subtype.
     */
    abstract val pathId: String

    /**
     * Tab and group default to null when a path is opened without that context.
     */
    data class Path(
        override val pathId: String,
        val fromTab: HomeTab? = null,
        val groupId: String? = null,
    ) : PathNavigation()

    data class BackToPath(
        override val pathId: String,
    ) : PathNavigation()

    data class SessionSelection(
        override val pathId: String,
    ) : PathNavigation()

    data class SessionChooser(
        override val pathId: String,
    ) : PathNavigation()

    /**
     * Slot selection and the enrollment plugin also need the chosen path session.
     */
    data class SlotSelection(
        override val pathId: String,
        val pathSessionId: String,
    ) : PathNavigation()

    data class EnrollmentPlugin(
        override val pathId: String,
        val pathSessionId: String,
    ) : PathNavigation()
}
