/*
 * A message's content as the domain holds it; the nested Translation pairs a language code with
 * the translated text.
 */
package com.m360.mobile.forum.core.entity

/**
 * The text of a post or reply, its mentions and the automated translations of it; translation is
 * the one picked for the reader, if any.
 */
data class PostContent(
    val message: String,
    val mentions: List<Mention>,
    val translations: List<Translation>,
    val detectedLang: String?,
    val translation: String? = null,
) {
    data class Translation(
        val lang: String,
        val content: String,
    )
}
