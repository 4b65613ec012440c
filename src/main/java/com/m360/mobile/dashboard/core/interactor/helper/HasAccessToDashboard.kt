/*
 * Grants the dashboard from the platform's role flags.
 */
package com.m360.mobile.dashboard.core.interactor.helper

import com.m360.mobile.platform.core.entity.Features
import com.m360.mobile.platform.core.entity.Platform

/** The sessions' dashboard is for the platform's instructors and managers. */
class HasAccessToDashboard {
    /**
     * True for an instructor, a manager or both.
     */
    operator fun invoke(features: Features, platform: Platform): Boolean = platform.isInstructor || platform.isManager
}
