package com.m360.mobile.reactions.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id

/**
 * The images a group chose for some reactions instead of the default ones.
 */
data class CustomReactions(
    val companyId: Id<Company>,
    val images: Map<Reactions.Type, Id<Media>>,
)
