/*
 * An answer's text and media as sent, with the corrector's verdict. Status.name also serves as the
 * id and label of the status filter's choices and is what the queue filter compares.
 */
package com.m360.mobile.validations.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id

/**
 * A learner's answer sent for validation; its status is null until it is judged.
 */
data class Submission(
    val id: String,
    val text: String?,
    val mediaIds: List<Id<Media>>,
    val companyId: Id<Company>,
    val status: Status?,
) {
    enum class Status { Success, Failure, ToRetry }
}
