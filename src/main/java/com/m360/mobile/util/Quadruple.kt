/*
 * A plain four-value tuple, like Kotlin's Pair and Triple.
 */
package com.m360.mobile.util

data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
