/*
 * Serializable reference to a record: its id plus the collection holding it.
 */
package com.m360.mobile.media.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiMediaSource(
    val _id: String,
    val collection: Collection,
) {

    /**
     * Constant names serialize exactly as written.
     */
    enum class Collection {
        users,
        groups,
        courses,
    }
}
