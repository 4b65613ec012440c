package com.m360.mobile.validations.core.entity

/**
 * An open answer to correct.
 */
data class Correction(val id: String)
