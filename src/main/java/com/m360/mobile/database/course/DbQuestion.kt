/*
 * Row of one question or poll in one content language; options and sources are nullable lists,
 * each kept in one text column.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.ColumnAdapter

/**
 * One question or poll. questionType tells the kind; options holds the choices or items (the right
 * side of a linker), sources the left side of a linker; the image columns are those of an area
 * question.
 */
data class DbQuestion(
    val id: String,
    val language: String,
    val type: String,
    val questionType: String,
    val question: String,
    val description: String?,
    val linkedMediaId: String?,
    val options: List<String>?,
    val sources: List<String>?,
    val isSingleSelection: Boolean?,
    val shouldChoicesBeRandomized: Boolean?,
    val openMode: String?,
    val htmlText: String?,
    val imageId: String?,
    val imageCompanyId: String?,
    val imageExtension: String?,
    val imageModifiedAt: Long?,
    val imageWidth: Long?,
    val imageHeight: Long?,
    val syncedAt: Long,
) {
    /**
     * Converters for options and sources. QuestionQueries calls them only for non-null values, so
     * a NULL column reads back as a null list.
     */
    class Adapter(
        val optionsAdapter: ColumnAdapter<List<String>, String>,
        val sourcesAdapter: ColumnAdapter<List<String>, String>,
    )
}
