package com.m360.mobile.util.network

/**
 * Marks a type that the shared code offers to the platforms as part of its public API.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Public
