/*
 * Makes a random version 4 UUID as a lowercase hyphenated string.
 */
package com.m360.mobile.util

fun randomUuid(): String = java.util.UUID.randomUUID().toString()
