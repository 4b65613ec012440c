/*
 * Turns a course element fragment's arguments into an Android Parcel and back. writeToParcel and
 * the Parcel constructor mirror each other: fields go in one fixed order, and the mode is written
 * as an integer tag followed by that variant's own fields, so a change on one side must be made on
 * the other.
 */
package com.m360.android.player.courseelements.ui

import android.os.Parcel
import android.os.Parcelable
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId

data class CourseElementFragmentArgs(
    val elementId: Id<CourseElement>,
    val elementType: CourseElement.Type,
    val courseId: Id<Course>,
    val mode: CourseElementContract.Mode,
    val isOffline: Boolean,
) : Parcelable {

    /**
     * Reads fields in the exact order writeToParcel wrote them. A null string for either id or for
     * the type throws, and an unknown type name makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        elementId = parcel.readString()!!.toId(),
        elementType = CourseElement.Type.valueOf(parcel.readString()!!),
        courseId = parcel.readString()!!.toId(),
        mode = readMode(parcel),
        isOffline = parcel.readInt().toBoolean(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(elementId.raw)
        parcel.writeString(elementType.name)
        parcel.writeString(courseId.raw)
        writeMode(parcel, mode)
        parcel.writeInt(isOffline.toInt())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR because Android finds a Parcelable's creator through a static field with
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<CourseElementFragmentArgs> {

        /**
         * These tags are written before each mode's fields, and readMode and writeMode must agree
         * on every value.
         */
        private const val PLAYER = 0
        private const val VIEWER = 1
        private const val CHALLENGE = 2
        private const val RETRY = 3

        override fun createFromParcel(parcel: Parcel): CourseElementFragmentArgs {
            return CourseElementFragmentArgs(parcel)
        }

        override fun newArray(size: Int): Array<CourseElementFragmentArgs?> {
            return arrayOfNulls(size)
        }

        private fun readMode(parcel: Parcel): CourseElementContract.Mode {
            return when (val ordinal = parcel.readInt()) {
                // Player booleans come back from strings. Kotlin's String?.toBoolean gives true
                // only for "true" in any case, so a null or any other text reads as false.
                PLAYER -> CourseElementContract.Mode.Player(
                    attemptId = parcel.readString()!!.toId(),
                    isActive = parcel.readString().toBoolean(),
                    isSocialActionsEnabled = parcel.readString().toBoolean(),
                )

                VIEWER -> CourseElementContract.Mode.Viewer
                CHALLENGE -> CourseElementContract.Mode.Challenge(parcel.readString()!!.toId())
                RETRY -> CourseElementContract.Mode.Retry(parcel.readString()!!)
                else -> throw IllegalStateException("Can't read CourseElementContract.Mode with ordinal $ordinal")
            }
        }

        /**
         * Writes the tag first so readMode can pick the variant before reading its fields. Viewer
         * has no fields, so only its tag is written.
         */
        private fun writeMode(parcel: Parcel, mode: CourseElementContract.Mode) {
            when (mode) {
                is CourseElementContract.Mode.Player -> {
                    parcel.writeInt(PLAYER)
                    parcel.writeString(mode.attemptId.raw)
                    parcel.writeString(mode.isActive.toString())
                    parcel.writeString(mode.isSocialActionsEnabled.toString())
                }
                CourseElementContract.Mode.Viewer -> parcel.writeInt(VIEWER)
                is CourseElementContract.Mode.Challenge -> {
                    parcel.writeInt(CHALLENGE)
                    parcel.writeString(mode.attemptId.raw)
                }
                is CourseElementContract.Mode.Retry -> {
                    parcel.writeInt(RETRY)
                    parcel.writeString(mode.correctionId)
                }
            }
        }

        /**
         * This pair is used only for isOffline: true is stored as 1, and any non-zero int reads
         * back as true.
         */
        private fun Int.toBoolean() = this != 0

        private fun Boolean.toInt() = if (this) 1 else 0
    }
}
