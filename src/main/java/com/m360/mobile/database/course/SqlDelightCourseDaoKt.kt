/*
 * Maps courses between the domain model and DbCourse rows. toDbCourse flattens nested values into
 * plain columns: external content into platform and launch URL, duration into value and unit name,
 * and timestamps into milliseconds. toModel rebuilds them. Course elements go through toText and
 * toCourseElementSummary, so each pair must keep the same format.
 */
package com.m360.mobile.database.course

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.training.core.entity.TrainingDuration
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/**
 * The course is stored under its current language; a course element as "type:id" or
 * "type:id:name" (the type raw and the id hold no colon, a name may).
 */
internal fun Course.toDbCourse(): DbCourse =
    DbCourse(
        id = id.raw,
        language = currentLanguage,
        companyId = companyId.raw,
        authorId = authorId?.raw,
        name = name,
        description = description,
        mainMediaId = mainMediaId,
        elements = elements.map { it.toText() },
        externalPlatform = externalContent?.externalPlatform,
        externalLaunchUrl = externalContent?.launchUrl,
        isScorm = isScorm,
        isScormMobileFriendly = isScormMobileFriendly,
        durationValue = duration?.value?.toLong(),
        durationUnit = duration?.unit?.name,
        skills = skills.map { it.id },
        offlinedAt = offlinedAt?.milliseconds,
        isSocialEnabled = isSocialEnabled,
        defaultLanguage = defaultLanguage,
        availableTranslations = availableTranslations,
        type = type?.name,
        syncedAt = syncedAt.milliseconds,
    )

/**
 * External content comes back only when a platform is stored, and a missing launch URL is read as
 * empty text. A stored duration value needs a unit name, which toDbCourse always writes alongside
 * it. valueOf throws on a name that matches no constant.
 */
internal fun DbCourse.toModel(): Course =
    Course(
        id = id.toId(),
        companyId = companyId.toId(),
        authorId = authorId?.toId(),
        name = name,
        description = description,
        mainMediaId = mainMediaId,
        elements = elements.map { it.toCourseElementSummary() },
        externalContent = externalPlatform?.let { Course.ExternalContent(it, externalLaunchUrl.orEmpty()) },
        isScorm = isScorm,
        isScormMobileFriendly = isScormMobileFriendly,
        duration = durationValue?.let { TrainingDuration(it.toInt(), TrainingDuration.Unit.valueOf(durationUnit!!)) },
        skills = skills.map { Course.Skill(it) },
        offlinedAt = offlinedAt?.let { Timestamp(it) },
        isSocialEnabled = isSocialEnabled,
        currentLanguage = language,
        defaultLanguage = defaultLanguage,
        availableTranslations = availableTranslations,
        syncedAt = Timestamp(syncedAt),
        type = type?.let { Course.Type.valueOf(it) },
    )

/**
 * A null name is dropped by listOfNotNull. For example, type raw "t", id "i" and name "Intro: 1"
 * give "t:i:Intro: 1", and the same element with no name gives "t:i".
 */
internal fun CourseElementSummary.toText(): String =
    listOfNotNull(type.raw, id.raw, name).joinToString(":")

internal fun String.toCourseElementSummary(): CourseElementSummary {
    // limit 3 keeps any colon inside the name: "t:i:Intro: 1" splits into "t", "i" and "Intro: 1".
    // Text without a colon makes parts[1] throw, and an unknown type makes the !! throw.
    val parts = split(":", limit = 3)
    return CourseElementSummary(parts[1].toId(), CourseElement.Type.init(parts[0])!!, parts.getOrNull(2))
}
