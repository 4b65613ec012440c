/*
 * Maps collection names onto course element types through CourseElement.Type.init, which returns
 * null for other collections.
 */
package com.m360.mobile.course.data.api

import com.m360.mobile.course.core.entity.CourseElement

/**
 * The course element type of a collection name such as "medias" or "Questions"; throws for a
 * collection that holds no course elements.
 */
fun toCourseElementType(collection: String): CourseElement.Type =
    CourseElement.Type.init(collection) ?: throw IllegalArgumentException("Not a course element collection: $collection")

/**
 * Same lookup, but answers false instead of throwing.
 */
fun isCourseElementType(collection: String): Boolean = CourseElement.Type.init(collection) != null

/**
 * The JVM name keeps this extension apart from the top-level function above, whose JVM signature
 * would be the same.
 */
@JvmName("collectionToCourseElementType")
fun String.toCourseElementType(): CourseElement.Type = toCourseElementType(this)
