package com.m360.mobile.util.log

/**
 * Marks the low-level logging entry points: code should go through [Logger] instead.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class InternalUtilApi
