/*
 * Models learner progress as a percentage, with a null-tolerant comparator so the furthest of
 * several optional progresses can be picked.
 */
package com.m360.mobile.training.core.entity

/**
 * How far a learner got in a training.
 */
sealed class Progress {
    abstract val value: Int

    /** Started, with a percentage from 0 to 100. */
    data class Running(override val value: Int) : Progress()

    /**
     * Orders progresses by their value; no progress at all comes before any progress, so maxOf
     * keeps the furthest one.
     */
    class Comparator : kotlin.Comparator<Progress?> {
        /**
         * For example, compare(null, Running(0)) is -1, so even zero progress beats none.
         */
        override fun compare(a: Progress?, b: Progress?): Int = when {
            a == null && b == null -> 0
            a == null -> -1
            b == null -> 1
            else -> a.value.compareTo(b.value)
        }
    }
}
