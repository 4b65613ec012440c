/*
 * Maps groups between the domain model and the database row. Typed ids become raw strings and id
 * lists become raw lists. The group type is stored as its enum name in text.
 */
package com.m360.mobile.database.group

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.raws
import com.m360.mobile.util.toId
import com.m360.mobile.util.toIds

/**
 * Nullable parent and owner ids stay null. Every id list is stored through raws.
 */
internal fun Group.toDb(): DbGroup {
    return DbGroup(
        id = id.raw,
        parentGroupId = parentGroupId?.raw,
        name = name,
        companyId = companyId.raw,
        ownerId = ownerId?.raw,
        learnerIds = learnerIds.raws,
        groupAdminIds = groupAdminIds.raws,
        allAdminIds = allAdminIds.raws,
        coachIds = coachIds.raws,
        authorIds = authorIds.raws,
        message = message,
        type = type.toText(),
        syncedAt = syncedAt.milliseconds,
    )
}

/**
 * The exhaustive when makes adding a new enum value a compile error here until it is given a
 * stored text.
 */
private fun Group.Type.toText(): String {
    return when (this) {
        Group.Type.PLATFORM -> "PLATFORM"
        Group.Type.PRIVATE -> "PRIVATE"
        Group.Type.PUBLIC -> "PUBLIC"
    }
}

/**
 * A null stored id list is read as an empty list, so the model never holds null member lists.
 */
internal fun DbGroup.toModel(): Group {
    return Group(
        id = id.toId(),
        parentGroupId = parentGroupId?.toId(),
        name = name,
        companyId = companyId.toId(),
        ownerId = ownerId?.toId(),
        learnerIds = learnerIds.orEmpty().toIds(),
        groupAdminIds = groupAdminIds.orEmpty().toIds(),
        allAdminIds = allAdminIds.orEmpty().toIds(),
        coachIds = coachIds.orEmpty().toIds(),
        authorIds = authorIds.orEmpty().toIds(),
        message = message,
        type = type.toGroupType(),
        syncedAt = Timestamp(syncedAt),
    )
}

/**
 * Reverses toText for the three known names, so each type round-trips unchanged. Any other text,
 * for example "ADMIN", is read as PUBLIC instead of throwing.
 */
private fun String.toGroupType(): Group.Type {
    return when (this) {
        "PLATFORM" -> Group.Type.PLATFORM
        "PRIVATE" -> Group.Type.PRIVATE
        "PUBLIC" -> Group.Type.PUBLIC
        else -> Group.Type.PUBLIC
    }
}
