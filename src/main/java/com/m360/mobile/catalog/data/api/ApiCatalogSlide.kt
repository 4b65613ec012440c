/*
 * A carousel slide as the layout API sends it; any of its fields may be missing.
 */
package com.m360.mobile.catalog.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiCatalogSlide(val title: String? = null, val url: String? = null, val imageId: String? = null)
