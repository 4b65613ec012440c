/*
 * Card model of a training module; Course is its only kind, holding its texts, images, offered
 * languages, chosen language, action label and an optional progress.
 */
package com.m360.mobile.design

import com.m360.mobile.util.ui.Image

/** A training module as its card shows it. */
sealed class ModuleUiModel {
    data class Course(
        val title: String,
        val description: String,
        val image: Image,
        val author: String?,
        val authorImage: Image?,
        val details: List<String>,
        val languages: List<Language>,
        val language: String,
        val actionLabel: String,
        val progress: Int?,
    ) : ModuleUiModel()

    data class Language(val code: String, val name: String)
}
