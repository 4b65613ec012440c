package com.m360.mobile.validations.core.entity

/** A corrector's judgement of a submission: the rating and comment of each criterion, a general feedback. */
data class Appreciation(val feedback: String, val ratings: Map<String, Int>, val comments: Map<String, String>)
