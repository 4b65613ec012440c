/*
 * Converts between the stored DbRusticiCourse row and the domain RusticiCourse in both directions.
 * Ids are wrapped with toId or unwrapped through raw, a null attemptId stays null, and version
 * moves between Long and Int.
 */
@file:JvmName("SqlDelightRusticiCourseDaoKt")

package com.m360.mobile.database.rustici

import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.util.toId

/**
 * version.toInt() keeps only the low 32 bits of the stored Long.
 */
internal fun DbRusticiCourse.mapToCourse() =
    RusticiCourse(
        courseId = courseId.toId(),
        registrationId = registrationId,
        userId = userId.toId(),
        version = version.toInt(),
        configuration = configuration,
        runtimeXml = runtimeXml,
        attemptId = attemptId?.toId()
    )

/**
 * Int to Long widening is lossless, so a version written here reads back unchanged through
 * mapToCourse.
 */
internal fun RusticiCourse.mapToDbRusticiCourse() =
    DbRusticiCourse(
        courseId = courseId.raw,
        registrationId = registrationId,
        userId = userId.raw,
        version = version.toLong(),
        configuration = configuration,
        runtimeXml = runtimeXml,
        attemptId = attemptId?.raw
    )
