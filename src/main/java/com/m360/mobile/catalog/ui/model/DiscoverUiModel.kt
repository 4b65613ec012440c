package com.m360.mobile.catalog.ui.model

import kotlinx.serialization.json.Json

/**
 * Encodes the section id as JSON text so it can be passed as a string extra and read back with
 * toSectionId.
 */
fun DiscoverSectionId.toExtra(): String =
    Json.encodeToString(serializer = DiscoverSectionId.serializer(), value = this)

/**
 * Throws if the string is not JSON produced for DiscoverSectionId.
 */
fun String.toSectionId(): DiscoverSectionId =
    Json.decodeFromString(deserializer = DiscoverSectionId.serializer(), string = this)
