/*
 * Pairs a question's parsed rich-text description with the id of its optional linked media.
 */
package com.m360.mobile.player.courseelements.ui.description

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.util.Id

data class QuestionDescriptionAndMedia(val description: List<RichTextElement>, val linkedMediaId: Id<Media>?)
