/*
 * Decides access to validations from the platform alone: true when it marks the user as a coach or
 * a tutor, otherwise false.
 */
package com.m360.mobile.validations.core.interactor.helper

import com.m360.mobile.platform.core.entity.Features
import com.m360.mobile.platform.core.entity.Platform

/** Validations and corrections are for the platform's coaches and tutors. */
class GetAccessToValidationsHelper {
    fun execute(features: Features, platform: Platform): Boolean = platform.isCoach || platform.isTutor
}
