package com.m360.mobile.validations.core.entity

/**
 * An assessment to review.
 */
data class Assessment(val id: String)
