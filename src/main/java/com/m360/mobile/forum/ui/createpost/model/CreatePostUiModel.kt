/*
 * Models the create-post screen as one of three states: Loading, Error, or Content. Content
 * carries the draft message with its mentions, the group name, an optional attachment, mention
 * suggestions, three optional prompts and publishing flags. Every Content field has a default, so
 * an empty draft can be built with no arguments.
 */
package com.m360.mobile.forum.ui.createpost.model

import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

sealed class CreatePostUiModel {

    data object Loading : CreatePostUiModel()

    data class Error(val error: ErrorUiModel) : CreatePostUiModel()

    data class Content(
        val userImage: Image? = null,
        val message: Message = Message("", emptyList()),
        val groupName: String? = null,
        val attachment: AttachmentUiModel? = null,

        val mentionSuggestions: List<MentionSuggestion>? = null,
        val error: String? = null,

        val groupSelectionPrompt: GroupSelectionPrompt? = null,
        val bulkMessagePrompt: BulkMessagePrompt? = null,
        val pinReplacementPrompt: PinReplacementPrompt? = null,

        val isPublishEnabled: Boolean = false,
        val isPublishing: Boolean = false,
        val isPinnable: Boolean = false,
        val isGroupSelectionVisible: Boolean = true,
        val isTemplatesButtonVisible: Boolean = true,
    ) : CreatePostUiModel()

    data class Message(
        val text: String,
        val mentions: List<Mention>,
        val cursorPosition: Int? = null
    ) {
        companion object {
            /**
             * A getter, so each access builds a new empty Message, equal to Content's default.
             */
            val empty: Message
                get() = Message("", emptyList())
        }
    }

    data class Mention(
        val id: String,
        val name: String,
        val isGroup: Boolean,
        val isDisabled: Boolean,
        val startIndex: Int,
        val endIndex: Int
    )

    data class MentionSuggestion(
        val id: String,
        val name: String,
        val isGroup: Boolean,
        val isDisabled: Boolean,
        val isSelectable: Boolean,
        val image: Image
    ) {
        /**
         * Sets both indices to -1, so the result has no position in the text yet; image and
         * isSelectable are dropped.
         */
        fun toMention() = Mention(id, name, isGroup, isDisabled, -1, -1)
    }

    data class GroupSelectionPrompt(
        val groups: List<Group>,
        val selectedGroupId: Id<Group>
    )

    data class BulkMessagePrompt(
        val mentionCount: Int
    )

    data class PinReplacementPrompt(
        val groupName: String
    )
}
