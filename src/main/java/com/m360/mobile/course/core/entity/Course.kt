/*
 * Holds one course's metadata, element summaries, optional external content, SCORM flags, skills
 * and language settings, with nested types for the course kind, external content and skills.
 */
package com.m360.mobile.course.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.training.core.entity.TrainingDuration
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * Equality and copy cover every constructor field; languages is computed once when an instance is
 * built.
 */
data class Course(
    val id: Id<Course>,
    val companyId: Id<Company>,
    val authorId: Id<User>?,
    val name: String,
    val description: String,
    val mainMediaId: String?,
    val elements: List<CourseElementSummary>,
    val externalContent: ExternalContent?,
    val isScorm: Boolean,
    val isScormMobileFriendly: Boolean,
    val duration: TrainingDuration?,
    val skills: List<Skill>,
    val offlinedAt: Timestamp?,
    val isSocialEnabled: Boolean,
    val currentLanguage: String,
    val defaultLanguage: String,
    val availableTranslations: List<String>,
    val syncedAt: Timestamp,
    val type: Type?
) {
    /**
     * Puts defaultLanguage first, then the translations, dropping repeats: default "en" with
     * translations ["fr", "en"] gives ["en", "fr"].
     */
    val languages: List<String> = (listOf(defaultLanguage) + availableTranslations).distinct()

    /**
     * Represents the `type` field of a course.
     */
    enum class Type {
        External,
        Internal,
        Scorm,
        StandardLearningContent,
    }

    data class ExternalContent(val externalPlatform: String, val launchUrl: String)

    data class Skill(val id: String)
}
