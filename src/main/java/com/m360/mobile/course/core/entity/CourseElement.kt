/*
 * Models the elements a course is built from as a closed hierarchy of media, sheets and several
 * question variants, each carrying an id, a sync timestamp, a kind and an optional linked media
 * id. The base class offers kind predicates that callers can branch on without casting. Each
 * subclass either fixes its Type in a getter or takes it as a constructor value. Raw strings are
 * turned into a Type by a case-insensitive lookup, while QuestionType only lists raw question
 * identifiers.
 */
package com.m360.mobile.course.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId
import java.util.Locale

sealed class CourseElement {
    abstract val syncedAt: Timestamp
    abstract val id: Id<CourseElement>
    abstract val type: Type
    abstract val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?


    fun isPoll(): Boolean = type == Type.POLL

    fun isQuestion(): Boolean {
        return this is Question
    }

    /**
     * True for Open, Screencast and VideoPitch, which override isOpenEnded to true. Every other
     * question keeps the false default.
     */
    fun isOpenQuestion(): Boolean {
        return this is Question && isOpenEnded
    }

    /**
     * The when has no else branch and relies on the sealed hierarchy being exhaustive. Adding a
     * new direct subclass makes this fail to compile until that subclass gets a branch.
     */
    fun isStandardLearningContent(): Boolean {
        return when (this) {
            is Media -> mediaType == MediaType.StandardLearningContent
            is Question, is Sheet -> false
        }
    }

    enum class Type(val raw: String) {
        EXTERNAL_CONTENT("externalcontents"),
        MEDIA("medias"),
        POLL("polls"),
        QUESTION("questions"),
        SHEET("sheets");

        companion object {
            /**
             * The input is lowercased with Locale.ROOT, so "Medias" and "MEDIAS" both resolve to
             * MEDIA regardless of device locale. This works because every raw value is already
             * lowercase. An unknown string yields null instead of throwing.
             */
            fun init(raw: String) = Type.values()
                    .firstOrNull { it.raw == raw.lowercase(Locale.ROOT) }
        }
    }

    data class Media(
        override val id: Id<CourseElement>,
        val companyId: Id<Company>,
        val translatedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
        val title: String?,
        val mediaType: MediaType,
        override val syncedAt: Timestamp,
        val isDownloadable: Boolean,
        val isConvertedToPdf: Boolean,
        val hideSubtitle: Boolean,
        val extension: String?,
        val thumbnail: String?,
        val url: String?,
    ) : CourseElement() {
        override val type: Type
            get() = Type.MEDIA

        /**
         * Narrows the nullable base type to non-null by converting the element's own id with toId.
         * A media element is therefore always linked to a media with the same id value.
         */
        override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>
            get() = id.toId()

        /**
         * The empty companion object makes it possible to declare extension functions on Media
         * itself, such as Media.someFactory.
         */
        companion object
    }

    data class Sheet(
        override val id: Id<CourseElement>,
        val title: String?,
        val htmlBody: String?,
        override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
        val createdForCourseId: String?,
        override val syncedAt: Timestamp,
        val isDownloadable: Boolean,
    ) : CourseElement() {
        override val type: Type
            get() = Type.SHEET
    }

    /**
     * Fixes type to QUESTION for every variant except MultipleChoices and Open, which override it
     * with a constructor parameter.
     */
    sealed class Question : CourseElement() {
        abstract val question: String
        abstract val description: String?
        override val type: Type
            get() = Type.QUESTION

        /**
         * An open val with an initializer, so subclasses override it with a constant rather than
         * computing it.
         */
        open val isOpenEnded = false

        /**
         * A single type covers both single-selection and multiple-selection questions through
         * isSingleSelection. When shouldChoicesBeRandomized is set, the order of choices is left
         * for the presentation layer to shuffle.
         */
        data class MultipleChoices(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            override val type: Type = Type.QUESTION,
            val choices: List<String>,
            val isSingleSelection: Boolean,
            val shouldChoicesBeRandomized: Boolean,
            override val syncedAt: Timestamp,
        ) : Question()

        data class TrueFalse(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            override val syncedAt: Timestamp,
        ) : Question()

        data class Open(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            override val type: Type = Type.QUESTION,
            val openMode: OpenMode,
            override val syncedAt: Timestamp,
        ) : Question() {
            override val isOpenEnded = true

            /**
             * Records whether an answer may be given as media, as text, or as both.
             */
            enum class OpenMode {
                MEDIAS,
                TEXT,
                BOTH,
            }
        }

        data class Order(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            val items: List<String>,
            override val syncedAt: Timestamp,
        ) : Question()

        data class FillTheGaps(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            val htmlText: String,
            override val syncedAt: Timestamp,
        ) : Question()

        data class Screencast(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            override val syncedAt: Timestamp,
        ) : Question() {
            override val isOpenEnded: Boolean = true
        }

        data class Area(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            val image: Image,
            override val syncedAt: Timestamp,
        ) : Question() {
            /**
             * Describes the picture the answer area is drawn on. Width and height are stored with
             * it, so its dimensions are known without loading the file.
             */
            data class Image(
                val id: Id<com.m360.mobile.media.core.entity.Media>,
                val company: Id<Company>?,
                val extension: String?,
                val modifiedAt: Timestamp,
                val width: Int,
                val height: Int
            )
        }

        /**
         * Holds two string lists as the first and second halves of a Pair, with no constraint here
         * that they have equal length.
         */
        data class Linker(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            val items: Pair<List<String>, List<String>>,
            override val syncedAt: Timestamp,
        ) : Question()

        data class VideoPitch(
            override val id: Id<CourseElement>,
            override val question: String,
            override val description: String?,
            override val linkedMediaId: Id<com.m360.mobile.media.core.entity.Media>?,
            override val syncedAt: Timestamp,
        ) : Question() {
            override val isOpenEnded: Boolean = true
        }
    }

    /**
     * Unlike Type, these raw values are camel-case, so a lowercase comparison in the style of
     * Type.init would never match them.
     */
    enum class QuestionType(val raw: String) {
        TRUE_FALSE("questionTF"),
        FILL_THE_GAPS("questionGap"),
        MULTIPLE_CHOICES("questionMC"),
        SINGLE_CHOICE("questionSingleSelection"),
        ORDER("questionOrder"),
        AREA("questionArea"),
        SCREENCAST("questionScreencastDemo"),
        LINKER("questionLinker"),
        VIDEO_PITCH("questionVideoPitch"),
        OPEN("questionOpen"),
    }
}
