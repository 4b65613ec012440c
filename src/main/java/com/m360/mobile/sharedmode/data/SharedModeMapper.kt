package com.m360.mobile.sharedmode.data

import com.m360.mobile.sharedmode.core.entity.SharedModeContent
import com.m360.mobile.sharedmode.core.entity.SharedModeCourse
import com.m360.mobile.sharedmode.data.api.ApiSharedModeContent
import com.m360.mobile.sharedmode.data.api.ApiSharedModeIds

/** The visible courses that are still offered on shared devices, with their catalog groups. */
internal fun ApiSharedModeContent.toEntity(companyId: String, ids: ApiSharedModeIds) = SharedModeContent(
    visibleCourses = courses.filter { it._id in ids.courseIds }.map { SharedModeCourse(it._id, it.groups) },
)
