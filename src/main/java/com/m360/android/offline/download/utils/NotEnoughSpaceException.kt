/*
 * An exception carrying only a message, with no cause or extra fields.
 */
package com.m360.android.offline.download.utils

class NotEnoughSpaceException(message: String) : Exception(message)
