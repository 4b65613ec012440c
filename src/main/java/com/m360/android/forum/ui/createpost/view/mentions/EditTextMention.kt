/*
 * A mention for the spyglass mentions editor, holding an id, a name and group and disabled flags,
 * that can be written to and rebuilt from a Parcel. The name is both the suggestion text and the
 * text shown, and a mention is deleted as a whole.
 */
package com.m360.android.forum.ui.createpost.view.mentions

import android.os.Parcel
import android.os.Parcelable
import com.linkedin.android.spyglass.mentions.Mentionable
import com.m360.mobile.forum.ui.createpost.model.CreatePostUiModel

data class EditTextMention(
    val id: String,
    val name: String,
    val isGroup: Boolean,
    val isDisabled: Boolean
) : Mentionable, Parcelable {

    /**
     * The model's isDisabled is not copied: it starts false, and setMessage applies the model's
     * state afterwards through updateMentionState.
     */
    constructor(mentionUiModel: CreatePostUiModel.Mention) : this(
        id = mentionUiModel.id,
        name = mentionUiModel.name,
        isGroup = mentionUiModel.isGroup,
        isDisabled = false
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Different ids can share a hash code, so this value is not unique.
     */
    override fun getSuggestibleId(): Int = id.hashCode()

    override fun getSuggestiblePrimaryText(): String = name

    override fun getTextForDisplayMode(mode: Mentionable.MentionDisplayMode): String = name

    override fun getDeleteStyle(): Mentionable.MentionDeleteStyle = Mentionable.MentionDeleteStyle.FULL_DELETE

    /**
     * The write order must match createFromParcel: id, name, isGroup, isDisabled, with each flag
     * written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(if (isGroup) 1 else 0)
        dest.writeInt(if (isDisabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditTextMention> = object : Parcelable.Creator<EditTextMention> {
            override fun createFromParcel(source: Parcel): EditTextMention =
                EditTextMention(
                    id = source.readString()!!,
                    name = source.readString()!!,
                    isGroup = source.readInt() != 0,
                    isDisabled = source.readInt() != 0
                )

            override fun newArray(size: Int): Array<EditTextMention?> =
                arrayOfNulls(size)
        }
    }
}
