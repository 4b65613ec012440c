package com.m360.mobile.player.courseelements.ui.area.image

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/**
 * Builds a minimal image media so the shared media repository can resolve the area image;
 * timestamps are fixed at zero and a missing company becomes an empty id.
 */
fun CourseElement.Question.Area.Image.toMedia() = Media(
    id = id.toId(),
    fileId = id,
    null,
    type = MediaType.Image,
    createdAt = Timestamp(0),
    updatedAt = Timestamp(0),
    companyId = company ?: Id(""),
    extension = extension,
    null,
    null,
    null,
    null,
    null,
    false,
    emptyList(),
    false,
    false
)
