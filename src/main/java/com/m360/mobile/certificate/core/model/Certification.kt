package com.m360.mobile.certificate.core.model

import com.m360.mobile.util.Id

/**
 * A certificate the learner obtained.
 */
data class Certification(
    val id: Id<Certification>,
)
