/*
 * Serializes AttemptContext to and from a Parcel as an integer tag followed by that variant's
 * fields: 0 for Challenge, 1 for Free and 2 for Path. The read side must consume values in exactly
 * the order writeAttemptContext writes them. A Path's data map is written as its size followed by
 * alternating key and value strings.
 */
package com.m360.android.player.courseplayer.ui.view

import android.os.Parcel

import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.util.toId

/**
 * An unknown tag throws IllegalStateException, and a null course id or path session id string
 * fails the non-null assertion.
 */
fun Parcel.readAttemptContext(): AttemptContext = when (val ordinal = readInt()) {
    0 -> AttemptContext.Challenge(readString()!!.toId())
    1 -> AttemptContext.Free(readString()!!.toId())
    2 -> AttemptContext.Path(readString()!!.toId(), readString()!!, buildMap(this))
    else -> error("Can't read AttemptContext with ordinal $ordinal")
}

/**
 * An entry with a null key is dropped, but its value is still read so that later entries stay
 * aligned.
 */
private fun buildMap(parcel: Parcel): Map<String, String> {
    val size = parcel.readInt()

    if (size <= 0) {
        return emptyMap()
    }

    val map = HashMap<String, String?>(size)
    for (i in 0 until size) {
        val key = parcel.readString()
        val value = parcel.readString()

        if (key != null) {
            map[key] = value
        }
    }
    @Suppress("UNCHECKED_CAST")
    return map.toMap() as Map<String, String>
}

fun Parcel.writeAttemptContext(attemptContext: AttemptContext): Unit? = when (attemptContext) {
    is AttemptContext.Challenge -> {
        writeInt(0)
        writeString(attemptContext.courseId.raw)
    }
    is AttemptContext.Free -> {
        writeInt(1)
        writeString(attemptContext.courseId.raw)
    }
    is AttemptContext.Path -> {
        writeInt(2)
        writeString(attemptContext.courseId.raw)
        writeString(attemptContext.pathSessionId)
        // A missing map is written as an empty one so the reader stays aligned
        attemptContext.data?.writeToMap(this) ?: writeInt(0)
    }
}

private fun Map<String, String>.writeToMap(parcel: Parcel) {
    parcel.writeInt(size)
    for ((key, value) in this) {
        parcel.writeString(key)
        parcel.writeString(value)
    }
}
