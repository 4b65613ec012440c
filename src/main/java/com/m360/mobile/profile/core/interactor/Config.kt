package com.m360.mobile.profile.core.interactor

import com.m360.mobile.platform.core.entity.Platform

/** What the config gives the profile's menu. */
internal data class Config(val myClassroomsPluginUrl: String?)

/** The classrooms' plugin is for the platform's instructors. */
internal fun hasAccessToMyClassrooms(platform: Platform): Boolean = platform.isInstructor
