/*
 * Shared key and builder for the Bundle that carries a screen's group id as a raw string.
 */
package com.m360.mobile.group.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id

/** A screen shown for a group, or for none, read from its arguments or extras. */
interface WithGroup {
    fun getGroupId(): Id<Group>?

    companion object {
        const val ARG_GROUP_ID = "argGroupId"

        // A null id is still written under ARG_GROUP_ID, with a null value.
        fun arguments(groupId: Id<Group>?): Bundle = bundleOf(ARG_GROUP_ID to groupId?.raw)
    }
}
