/*
 * Row of one course in one content language. The three list fields, elements, skills and
 * availableTranslations, each fit in one text column, while nullable fields map to nullable
 * columns.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.ColumnAdapter

/**
 * One course in one content language; each element is stored as "type:id" or "type:id:name".
 */
data class DbCourse(
    val id: String,
    val language: String,
    val companyId: String,
    val authorId: String?,
    val name: String,
    val description: String,
    val mainMediaId: String?,
    val elements: List<String>,
    val externalPlatform: String?,
    val externalLaunchUrl: String?,
    val isScorm: Boolean,
    val isScormMobileFriendly: Boolean,
    val durationValue: Long?,
    val durationUnit: String?,
    val skills: List<String>,
    val offlinedAt: Long?,
    val isSocialEnabled: Boolean,
    val defaultLanguage: String,
    val availableTranslations: List<String>,
    val type: String?,
    val syncedAt: Long,
) {
    /**
     * Converters for those three lists. CourseQueries always runs them, since the lists are
     * non-null, and a NULL stored in one of these columns throws on read.
     */
    class Adapter(
        val elementsAdapter: ColumnAdapter<List<String>, String>,
        val skillsAdapter: ColumnAdapter<List<String>, String>,
        val availableTranslationsAdapter: ColumnAdapter<List<String>, String>,
    )
}
