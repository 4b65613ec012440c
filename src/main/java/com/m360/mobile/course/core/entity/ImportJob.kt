/*
 * Wraps a nullable Status so callers can tell the four import states apart from no import at all.
 */
package com.m360.mobile.course.core.entity

/**
 * The state of the import of a course's content; no status while none was started.
 */
data class ImportJob(val status: Status?) {
    enum class Status { Complete, Error, Running, Timeout }
}
